/*
 * Describes a library error: a fixed code plus an optional description, cause and native error.
 * Instances are made through Builder, which collects the optional fields and copies them into a
 * new CoreError on build. The fields are package-private so that build can assign them, and only
 * the code is final.
 */
package com.ixletor.cpp.exposed.error;

import com.ixletor.cpp.exposed.error.cpp.CPPNativeError;

public class CoreError {
    /***
     * Error Code
     */
    final Code mErrorCode;
    String mErrorDescription;
    Throwable mException;
    CPPNativeError mNativeError;


    /**
     * Protected, so code outside the package that is not a subclass must create errors through
     * Builder.
     */
    protected CoreError(Code errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Getters
     */
    public final Code getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public Throwable getException() {
        return mException;
    }

    public CPPNativeError getNativeError() {
        return mNativeError;
    }

    @Override
    public String toString() {
        return "CoreError{" +
                "mErrorCode=" + mErrorCode +
                ", mErrorDescription='" + mErrorDescription + '\'' +
                ", mException=" + mException +
                '}';
    }

    public static class Builder {
        private Code mErrorCode;
        private String mErrorDescription;
        private Throwable mException;
        private CPPNativeError mNativeError;


        public Builder(Code errorCode) {
            mErrorCode = errorCode;
        }

        public Builder setErrorDescription(String errorDescription) {
            mErrorDescription = errorDescription;

            return this;
        }

        public Builder setException(Throwable exception) {
            mException = exception;

            return this;
        }

        public Builder setNativeError(CPPNativeError nativeError) {
            mNativeError = nativeError;

            return this;
        }

        /**
         * Each call creates a new CoreError, so one builder can produce several errors with the
         * same values.
         */
        final public CoreError build() {
            CoreError coreError = new CoreError(mErrorCode);

            coreError.mException = mException;
            coreError.mErrorDescription = mErrorDescription;
            coreError.mNativeError = mNativeError;

            return coreError;
        }

    }

    /**
     * Error code that library uses
     */
    public enum Code {
        UNKNOWN,
        INVALID_CORE,
        FILE_IO,
        UNAVAILABLE_RESOURCE,
        INVALID_RESOURCE,
        NATIVE,
    }
}
