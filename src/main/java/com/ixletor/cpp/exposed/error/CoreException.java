/*
 * A runtime exception that can carry a CoreError, plus a check that the Core singleton is usable.
 * validateCore throws an exception with code INVALID_CORE when Core.getInstance() returns null or
 * the instance has no handler. Equality and hashing depend only on the carried CoreError.
 */
package com.ixletor.cpp.exposed.error;

import com.ixletor.cpp.exposed.core.Core;

public class CoreException extends RuntimeException {
    private CoreError mCoreError;

    public static CoreException newCoreValidationException() {
        final String description = "Core is not initialized";

        return new CoreException(description,
                new CoreError.Builder(CoreError.Code.INVALID_CORE).setErrorDescription(description).build());
    }

    public static void validateCore() throws CoreException {
        final Core core = Core.getInstance();

        if (core == null) {
            throw newCoreValidationException();
        }

        if (core.getCoreHandler() == null) {
            throw newCoreValidationException();
        }
    }

    public CoreException(String detailMessage) {
        super(detailMessage);
    }
    public CoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    public CoreException(Throwable throwable) {
        super(throwable);
    }

    public CoreException(String detailMessage, CoreError error) {
        super(detailMessage);
        mCoreError = error;
    }

    public CoreException(String detailMessage, Throwable throwable, CoreError error) {
        super(detailMessage, throwable);
        mCoreError = error;
    }

    public CoreError getCoreError() {
        return mCoreError;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CoreException)) {
            return false;
        }

        CoreException that = (CoreException) o;
        // Compares CoreError references, not contents. Two exceptions are equal only if they share
        // the same CoreError object or both have none.
        return mCoreError == that.mCoreError;

    }

    @Override
    public int hashCode() {
        // Matches equals: an exception with no CoreError hashes to 0, otherwise to the error's own
        // hash.
        return mCoreError != null ? mCoreError.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The carried error is labelled mDRMError in this text.
        return "CoreException{" +
                "mDRMError=" + mCoreError +
                "} " + super.toString();
    }
}
