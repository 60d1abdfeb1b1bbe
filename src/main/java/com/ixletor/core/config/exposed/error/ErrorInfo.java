package com.ixletor.core.config.exposed.error;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The main Error Info Object
 */
public class ErrorInfo implements Parcelable {

    /**
     * Fallback domain for errors built without one, and for parcels whose domain entry is missing.
     */
    public static final String DEFAULT_ERROR_DOMAIN = "com.ixletor.error.general";

    /**
     * The set of standard keys that are recommended to be used by the modules (not enforced)
     */
    public static final String NETWORK_REQUEST_CONTEXT_KEY = "networkRequest";
    public static final String NETWORK_RESPONSE_CONTEXT_KEY = "networkResponse";

    /**
     * Key for JSON data related to the error
     */
    public static final String JSON_CONTEXT_KEY = "json";

    public static final String URL_CONTEXT_KEY = "url";

    /**
     * These keys are shared by writeToParcel and the Parcel constructor; renaming one on a single
     * side silently drops that field when the error is read back.
     */
    private static String DOMAIN_BUNDLE_KEY = "DOMAIN";
    private static String ERROR_CODE_BUNDLE_KEY = "ERROR_CODE";
    private static String DESCRIPTION_BUNDLE_KEY = "ERROR_DESCRIPTION";
    private static String USER_DESCRIPTION_BUNDLE_KEY = "USER_ERROR_DESCRIPTION";
    private static String THROWABLE_BUNDLE_KEY = "THROWABLE";
    private static String INTERNAL_ERROR_BUNDLE_KEY = "INTERNAL_ERROR";
    private static String CONTEXT_DATA_SERIALIZABLE_BUNDLE_KEY = "CONTEXT_DATA_SERIALIZABLE";

    final String mDomain;
    final int mErrorCode;

    // The technical description of the error
    String mErrorDescription;

    // The internal error is always assumed to contain a more detailed error (or) what went wrong
    ErrorInfo mInternalError;

    // To add any type of contextual error data
    Map<String, Object> mContextData;

    // The Exception encountered for this error
    Throwable mException;

    // The user friendly description that will be shown to the user
    String mUserErrorDescription;

    /**
     * Uses DEFAULT_ERROR_DOMAIN for the domain.
     */
    protected ErrorInfo(int errorCode) {
        this(DEFAULT_ERROR_DOMAIN, errorCode);
    }

    /**
     * Creates a new error from the provided domain and errorCode
     *
     * @param domain
     * @param errorCode
     */
    protected ErrorInfo(String domain, int errorCode) {
        mDomain = domain;
        mErrorCode = errorCode;
    }

    /**
     * Creates a new error from the provided ErrorCode declaration
     *
     * @param errorCode
     */
    protected ErrorInfo(GenericBuilder.ErrorCode errorCode) {
        mDomain = errorCode.getDomain();
        mErrorCode = errorCode.getErrorCode();
    }

    /**
     * Reads the Bundle written by writeToParcel. A missing domain becomes DEFAULT_ERROR_DOMAIN,
     * and a missing error code reads as 0.
     */
    public ErrorInfo(Parcel parcel) {
        Bundle bundle = parcel.readBundle(ErrorInfo.class.getClassLoader());
        String domain = bundle.getString(DOMAIN_BUNDLE_KEY);
        mDomain = (domain == null) ? DEFAULT_ERROR_DOMAIN : domain;
        mErrorCode = bundle.getInt(ERROR_CODE_BUNDLE_KEY);
        mErrorDescription = bundle.getString(DESCRIPTION_BUNDLE_KEY);
        mUserErrorDescription = bundle.getString(USER_DESCRIPTION_BUNDLE_KEY);
        Serializable throwable = bundle.getSerializable(THROWABLE_BUNDLE_KEY);
        if (throwable != null) {
            mException = (Throwable)throwable;
        }
        // The internal error is read back as a nested Parcelable, so the whole chain is restored
        // recursively.
        Parcelable internalError = bundle.getParcelable(INTERNAL_ERROR_BUNDLE_KEY);
        if (internalError != null) {
            mInternalError = ((ErrorInfo) internalError);
        }
        // Context data is taken only when it arrives as a HashMap. It is copied so the error does
        // not share the unmarshalled instance.
        Serializable value = bundle.getSerializable(CONTEXT_DATA_SERIALIZABLE_BUNDLE_KEY);
        if ((value != null) && (value instanceof HashMap<?,?>)) {
            mContextData = new HashMap<>((HashMap<String,Object>) value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields go into one Bundle so the reader can look them up by key instead of depending
        // on write order.
        Bundle bundle = new Bundle();
        bundle.putString(DOMAIN_BUNDLE_KEY, mDomain);
        bundle.putInt(ERROR_CODE_BUNDLE_KEY, mErrorCode);
        bundle.putString(DESCRIPTION_BUNDLE_KEY, mErrorDescription);
        bundle.putString(USER_DESCRIPTION_BUNDLE_KEY, mUserErrorDescription);
        bundle.putSerializable(THROWABLE_BUNDLE_KEY, mException);
        bundle.putParcelable(INTERNAL_ERROR_BUNDLE_KEY, mInternalError);
        // The map is copied into a HashMap because the stored map may be an immutable singletonMap
        // or a caller's map of another type.
        if (mContextData != null) {
            try {
                HashMap<String, Object> contextData = new HashMap<>(mContextData);
                Parcel probe = Parcel.obtain();
                try {
                    probe.writeSerializable(contextData);
                } finally {
                    probe.recycle();
                }
                bundle.putSerializable(CONTEXT_DATA_SERIALIZABLE_BUNDLE_KEY, contextData);
            }
            catch (Exception ex) {
                // Context data that cannot be serialized is ignored
                CoreManager.aLog().w("Could not serialize ContextData - will be ignored (" + ex + ")");
            }
        }
        dest.writeBundle(bundle);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild errors from a Parcel.
     */
    public static final Creator<ErrorInfo> CREATOR = new Creator<ErrorInfo>() {
        public ErrorInfo createFromParcel(Parcel in) {
            return new ErrorInfo(in);
        }

        public ErrorInfo[] newArray(int size) {
            return new ErrorInfo[size];
        }
    };

    /**
     * Returns the error code associated with the error
     * <p>
     * <b>NOTE:</b>Use {@link #getPublicErrorCode()} to send the error code to public forums (like
     * html result pages and log files) for more useful information dealing with the contained
     * error objects inside this.
     * </p>
     *
     * @return int - error code
     */
    public final int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the domain associated with the error
     * <p>
     * <b>NOTE:</b>Use {@link #getPublicErrorCode()} to send the domain to public forums (like
     * html result pages and log files) for more useful information dealing with the contained
     * error objects inside this.
     * </p>
     *
     * @return String - domain
     */
    public final String getDomain() {
        return mDomain;
    }

    /**
     * Checks if this error is of the specified type. If the errorCode is null, this will return false
     *
     * @param errorCode
     * @return True (if matched) else false
     */
    public boolean equalsErrorCode(GenericBuilder.ErrorCode errorCode) {
        // Both domain and code must match, because the same numeric code can exist in different
        // domains.
        return (errorCode != null) && mDomain.equals(errorCode.getDomain()) && (mErrorCode == errorCode.getErrorCode());
    }


    /**
     * Returns a descriptive String about the error occurred
     * The description is packaged with more details extracted from the connected objects
     * (like exception)
     *
     * @return String - String containing a lot of descriptive information on what went wrong
     */
    public String getErrorDescription() {
        // Errors made by build() always have a non-empty description, so the fallbacks below only
        // apply to errors from the constructors or from a parcel without one.
        String returnValue = mErrorDescription;
        if (returnValue == null) {
            // StackTraceException is skipped because build() attaches one by default when no
            // exception was given.
            if ((mException != null) && !(mException instanceof StackTraceException)) {
                returnValue = mException.getMessage();
            } else if ((mInternalError != null) && (mInternalError.getErrorDescription() != null)) {
                returnValue = mInternalError.getErrorDescription();
            } else if (mContextData instanceof ErrorInfo) {
                ErrorInfo systemDataError = (ErrorInfo)mContextData;
                if (systemDataError.getErrorDescription() != null) {
                    returnValue = systemDataError.getErrorDescription();
                }
            } else if (mUserErrorDescription != null) {
                returnValue = mUserErrorDescription;
            } else {
                returnValue = "Domain:" + mDomain + ", " + getPublicErrorCode();
            }
        }
        // Last resort, so callers never receive null. Example: "com.ixletor.error.general:E5".
        if (returnValue == null) {
            returnValue = getDomain() + ":" + getPublicErrorCode();
        }
        return returnValue;
    }

     /**
     * Returns a user friendly String to be shown in the UI to the users on what went wrong
     *
     * @return
     * - This method by default assumes that if user friendly error description is assigned 
     * then it has precedence over generic error messages that is set through the ErrorManager.
     * To override this behavior, you need to call
     * ErrorManager.getInstance().setOverrideUserErrorMessages(true)
     * <p>
     * - If the module has not defined a User error message, then this falls back to error types
     * that are defined through a ErrorManager setting
     * </p>
     */
    public String getUserErrorDescription() {
        String userErrorDescription;
        // With the override flag set, the ErrorManager message wins even over a description set on
        // this error.
        if (ErrorManager.getInstance().getOverrideUserErrorMessages()) {
            userErrorDescription = ErrorManager.getInstance().getCustomUserErrorMessage(mDomain, mErrorCode);
        }
        else if (mUserErrorDescription == null) {
            // Recurses down the internal chain, so the first user description found there is used
            // before any ErrorManager message.
            if ((mInternalError != null) && (mInternalError.getUserErrorDescription() != null)) {
                userErrorDescription = mInternalError.getUserErrorDescription();
            } else if (mContextData instanceof ErrorInfo) {
                ErrorInfo systemDataError = (ErrorInfo)mContextData;
                userErrorDescription = systemDataError.getUserErrorDescription();
                if (userErrorDescription == null) {
                    userErrorDescription = ErrorManager.getInstance().getCustomUserErrorMessage(mDomain, mErrorCode);
                }
            } else {
                userErrorDescription = ErrorManager.getInstance().getCustomUserErrorMessage(mDomain, mErrorCode);
            }
        }
        else {
            userErrorDescription = mUserErrorDescription;
        }
        return userErrorDescription;
    }

    /**
     * Returns a descriptive String on the exact root cause of this error
     *
     * @return String - String containing a lot of descriptive information on what went wrong on
     * the root of the error
     */
    public String getRootErrorDescription() {
        ErrorInfo rootError = getRootError();
        // getRootError returns null when this error has no internal error, so this error's own
        // description is used then.
        return (rootError != null) ? rootError.getErrorDescription() : getErrorDescription();
    }

    /**
     * Returns a public error code that can be used to easily describe what happened through
     * the nested error objects (in this). It encapsulates the error codes of the connected
     * errors for easy debugging. The error codes are collected starting with the own error code
     * <ol>
     * <li>E - <b>Error Code</b> - Standard Error code</li>
     * <li>S - <b>Server Error Code</b> - Internal error - possibly caused by server</li>
     * <li>N - <b>Network Error Code</b> - Internal error - possibly caused by network</li>
     * <li>R - <b>Root Error Code</b> - Root error</li>
     * </ol>
     * The network error code is followed by the HTTP status code if one is available.
     *
     * @return String - the public error code
     */
     public String getPublicErrorCode() {
        // Example: code 1000 with an internal network error 8003 carrying HTTP 404, and a deeper
        // root error 42, gives "E1000-N8003.404-R42".
        String errorCodeStr = "E" + getErrorCode();
        ServerErrorInfo serverError  = getServerError();
        NetworkErrorInfo networkError = getNetworkError();
        ErrorInfo       rootError    = getRootError();

        if (serverError != null) {
            errorCodeStr += "-S" + serverError.getErrorCode();
        }
        if (networkError != null) {
            errorCodeStr += "-N" + networkError.getErrorCode();
            // -1 means no HTTP status is available, and then the ".status" part is left out.
            if (networkError.getHttpStatusCode() != -1) {
                errorCodeStr += "." + networkError.getHttpStatusCode();
            }
        }
        // Compared by identity, so the root code is not repeated when the root is itself the
        // server or network error already listed.
        if ((rootError != null) && (rootError != serverError) && (rootError != networkError)) {
            errorCodeStr += "-R" + rootError.getErrorCode();
        }

        return errorCodeStr;
    }

    /**
     * Returns a map that can be used by any component to store any additional data that
     * would be helpful in identifying the error.
     * <p>
     * The map will never be null. If data is not available, it would be set as an empty map
     * </p>
     *
     * @return - Map<String, Object> - The map containing the key and value objects
     */
    public Map<String, Object> getContextData() {
        // Returns the stored map itself, not a copy. The empty fallback is immutable.
        return (mContextData == null) ? Collections.<String, Object>emptyMap() : mContextData;
    }

    /**
     * Returns the Exception thrown
     * <b>NOTE:</b> If the exception is not explicitly set, it returns the internal error's
     * exception in a recursive manner.
     *
     * @return - Exception object
     */
    public Throwable getException() {
        // Walks down the internal chain until an exception is found. A built error always has its
        // own exception, so this only recurses for errors from the constructors or from a parcel.
        return (mException == null && mInternalError != null) ? mInternalError.getException() : mException;
    }


    /**
     * Gets the set internalError
     *
     * @return ErrorInfo - the internal error object that can give more details on the error
     */
    public ErrorInfo getInternalError() {
        return mInternalError;
    }


    /**
     * Returns an internal error that matches the domain name
     *
     * @param domain - the domain of the internal error that is to be found
     * @return ErrorInfo - The corresponding internal error that matches the domain name. If not
     * found then returns null;
     */
    public ErrorInfo getInternalError(String domain) {
        // Only the internal chain is searched, never this error itself. The first match from the
        // outermost level wins, and a null domain never matches.
        ErrorInfo response = null;
        ErrorInfo errorInfo = getInternalError();
        while ((errorInfo != null) && (response == null)) {
            if (errorInfo.getDomain().equals(domain)) {
                response = errorInfo;
            } else {
                errorInfo = errorInfo.getInternalError();
            }
        }
        return response;
    }

    /**
     * Returns the root cause of the error (casted from contextData or internal error)
     *
     * @return ErrorInfo - The root cause for this error. If it itself if the root cause then null
     * is returned.
     */
    public ErrorInfo getRootError() {
        // Follows internal errors to the deepest one. Returns null when there is no internal
        // error.
        ErrorInfo internalError = getInternalError();
        if (internalError == null) {
            if ((getContextData() != null) && (getContextData() instanceof ErrorInfo)) {
                internalError = (ErrorInfo)getContextData();
            }
        }
        ErrorInfo rootError = null;
        if (internalError != null) {
            rootError = internalError.getRootError();
        }
        return rootError != null ? rootError : internalError;
    }

    /**
     * Returns the first server error found in the list of internal errors. Note that the
     * root error can also be the server error as well.
     *
     * @return {@link ServerErrorInfo} - server error object that caused this in the hierarchy of
     * internal errors
     */
    public ServerErrorInfo getServerError() {
        // Starts at the internal error, so this error is never returned for itself. A match is
        // found either by the server domain string or by type.
        ErrorInfo errorInfo = mInternalError;
        while (errorInfo != null) {
            if ("com.ixletor.error.server".equals(errorInfo.getDomain()) || (errorInfo instanceof ServerErrorInfo)) {
                return (ServerErrorInfo)errorInfo;
            } else {
                errorInfo = errorInfo.getInternalError();
            }
        }
        return null;
    }

    /**
     * Returns the first network error found in the list of internal errors. Note that the
     * root error can also be the network error as well.
     *
     * @return {@link NetworkErrorInfo} - network error object that caused this in the hierarchy of
     * internal errors
     */
    public NetworkErrorInfo getNetworkError() {
        // Same search as getServerError, matched on NetworkErrorCode.DOMAIN or on type.
        ErrorInfo errorInfo = mInternalError;
        while (errorInfo != null) {
            if (NetworkErrorCode.DOMAIN.equals(errorInfo.getDomain()) || (errorInfo instanceof NetworkErrorInfo)) {
                return (NetworkErrorInfo)errorInfo;
            } else {
                errorInfo = errorInfo.getInternalError();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, new ShortToStringStyle());
        builder.append("mErrorCode", mErrorCode);
        builder.append("mDomain", mDomain);
        builder.append("mErrorDescription", mErrorDescription);
        builder.append("mUserErrorDescription", mUserErrorDescription);
        builder.append("mPublicErrorCode", getPublicErrorCode());
        builder.append("mContextData", mContextData);
        builder.append("mException", mException);

        // Append the internal errors
        String errorChain = "";
        ErrorInfo errorInfo = getInternalError();
        while (errorInfo != null) {
            String errorInfoStr = errorInfo.getErrorCode() + ":" + errorInfo.getDomain();
            if (errorChain.length() != 0) {
                errorInfoStr = errorChain + ", " + errorInfoStr;
            }
            errorChain = errorInfoStr;
            errorInfo = errorInfo.getInternalError();
        }
        if (errorChain.length() > 0) {
            builder.append("errorChain", errorChain);
        }

        // Append the exception
        Throwable rootException = null;
        // The root exception is printed in addition to this error's own stack trace.
        ErrorInfo rootError = getRootError();
        if (rootError != null) {
            rootException = rootError.getException();
        }
        if (mException != null) {
            builder.append("stackTrace", ExceptionUtils.getStackTrace(mException));
        }
        if (rootException != null) {
            builder.append("rootStackTrace", ExceptionUtils.getStackTrace(rootException));
        }
        return builder.toString();
    }

    /**
     * Builder class that is used to create an ErrorInfo object.
     * <p>
     * Different error classes can use this class to define builder functions with conditions
     * thereby optimizing them to their needs
     * </p>
     * This base class provides the basic behavior of ErrorInfo Building.
     *
     * @param <T> - Specifying a generic T so that the extended classes can use createInstance()
     *            to give back the true concrete ErrorInfo
     * @param <GB> - Current concrete Type builder class
     */
    public abstract static class GenericBuilder<T extends ErrorInfo, GB extends GenericBuilder<T,GB>> {

        /**
         * Interface that declares the basic method contracts of ErrorCode functions
         * <p>
         * It is advisable to have a separate type safe enum class for each type (like
         * NetworkErrorCode). If the error possibility for a module is numerous, it's better to
         * package the error codes into different ranges.
         * </p>
         */
        public interface ErrorCode {

            /**
             * The domain the error code belongs to.
             *
             * @return the domain associated with the error codes
             */
            String getDomain();

            /**
             * Documents each and every error code as a different enum - so that it becomes type safe i.e
             * it forces the error code to be constructed with the correct set of values thereby eliminating
             * the scenario in which the same error means different situations or the same situation having
             * different error codes.
             *
             * @return
             */
            int getErrorCode();
        }

        protected String mDomain;
        protected int    mErrorCode;
        protected ErrorCode   mErrorCodeObject;

        protected String     mErrorDescription;
        protected String     mUserErrorDescription;
        protected Throwable  mException;
        protected ErrorInfo  mInternalError;
        protected Map<String,Object> mContextData;

        /**
         * Constructs a new error with the default domain
         *
         * @param errorCode
         */
        public GenericBuilder(int errorCode) {
            mErrorCode = errorCode;
            mDomain = ErrorInfo.DEFAULT_ERROR_DOMAIN;
        }

        /**
         * Constructs a new error with the domain and error code
         *
         * @param domain
         * @param errorCode
         */
        public GenericBuilder(String domain, int errorCode) {
            mDomain = domain;
            mErrorCode = errorCode;
        }

        /**
         * Constructs a new error with the predefined errorCode
         *
         * @param errorCode
         */
        public GenericBuilder(ErrorCode errorCode) {
            // errorCode must not be null. The object is kept so subclasses can refer to the typed
            // code.
            this(errorCode.getDomain(), errorCode.getErrorCode());
            mErrorCodeObject = errorCode;
        }

        /**
         * A protected method that can be used by the extended classes to set the error
         * code in a type-safe manner.
         *
         * @param errorCode
         * @return
         */
        @SuppressWarnings("unchecked")
        protected GB setErrorCodeObject(ErrorCode errorCode) {
            // Replaces the domain and code together, so they always come from the same ErrorCode.
            mErrorCodeObject = errorCode;
            mErrorCode = errorCode.getErrorCode();
            mDomain = errorCode.getDomain();
            return (GB)this;
        }

        /**
         * Attaches a detailed error/technical description to describe the error
         * to a log file or result page.
         *
         * @param errorDescription
         */
        @SuppressWarnings("unchecked")
        public GB setErrorDescription(String errorDescription) {
            this.mErrorDescription = errorDescription;
            return (GB)this;
        }

        /**
         * Attaches a detailed error/technical description to describe the error to a log file or result
         * page.
         *
         * @param format
         * @param params
         */
        @SuppressWarnings("unchecked")
        public GB setErrorDescription(String format, String... params) {
            // Each param fills one format slot. A mismatched format makes String.format throw.
            mErrorDescription = String.format(format, (Object[]) params);
            return (GB)this;
        }

        /**
         * Appends to the detailed error/technical description, separated by a semicolon.
         *
         * @param errorDescription
         */
        @SuppressWarnings("unchecked")
        public GB appendErrorDescription(String errorDescription) {
            mErrorDescription += ";" + errorDescription;
            return (GB)this;
        }

        /**
         * Attaches a user friendly message that can be shown to the end user when this error occurs.
         * <b>Note:</b>Custom user strings overrides generic user messages.
         *
         * i.e., If you are attaching user
         * error messages at the integration level, the general user error messages through
         * ErrorManager are ignored
         *
         * @param userErrorDescription
         */
        @SuppressWarnings("unchecked")
        public GB setUserErrorDescription(String userErrorDescription) {
            mUserErrorDescription = userErrorDescription;
            return (GB)this;
        }

        /**
         * Attaches the exact Java Exception that caused this error. If no exception is set,
         * a new StackTraceException is attached on build.
         *
         * @param t
         */
        @SuppressWarnings("unchecked")
        public GB setException(Throwable t) {
            // Passing null makes build() attach a new StackTraceException.
            mException = t;
            return (GB)this;
        }

        /**
         * Optionally attaches any contextual information
         *
         * @param contextData
         */
        @SuppressWarnings("unchecked")
        public GB setContextData(Map<String, Object> contextData) {
            // The map is stored without copying, and the built error keeps the same instance.
            this.mContextData = contextData;
            return (GB)this;
        }

        /**
         * Convenience method that has been provided for single data
         *
         * @param contextDataKey
         * @param contextDataValue
         */
        @SuppressWarnings("unchecked")
        public GB setContextData(String contextDataKey, Object contextDataValue) {
            // Replaces any earlier context data with an immutable single-entry map. Calling this
            // twice keeps only the last pair.
            this.mContextData = Collections.singletonMap(contextDataKey, contextDataValue);
            return (GB)this;
        }

        /**
         * Connect a new error detail object (known as internal error) and returns the generic builder
         * object to continue the chaining.
         *
         * @param internalError
         */
        @SuppressWarnings("unchecked")
        public GB setInternalError(ErrorInfo internalError) {
            this.mInternalError = internalError;
            return (GB)this;
        }


        /**
         * Constructs the ErrorInfo object with the details set so far.
         *
         * @return the ErrorInfo Object
         */
        public final T build() {
            // Validation runs on the instance's domain, so createInstance must pass the domain
            // through. The error code also comes from createInstance, not from this builder.
            T error = createInstance();

            // Perform necessary precondition checks
            if (!StringUtils.isNotEmpty(error.mDomain)) {
                throw new RuntimeException("Domain cannot be null or empty");
            }
            // A description is required, and both checks throw a RuntimeException instead of
            // returning a partial error.
            if (!StringUtils.isNotEmpty(mErrorDescription)) {
                throw new RuntimeException("Error Description cannot be null or empty");
            }

            // Set the parameters
            error.mException = (mException == null) ? new StackTraceException() : mException;
            error.mInternalError = mInternalError;
            // This is computed from the builder's own fields, so with no exception given it says
            // nothing about the default StackTraceException.
            error.mErrorDescription = createDetailedErrorDescription();
            error.mUserErrorDescription = mUserErrorDescription;
            error.mContextData = mContextData;

            return error;
        }

        /**
         * Method to be implemented by extended classes in order to return a errorInfo object
         * corresponding to their error.
         *
         * @return ErrorInfo - generic error that the extended class would like to return for e.g
         * {@link NetworkErrorInfo}
         */
        protected abstract T createInstance();


        /**
         * Validates the data assigned for an error code:
         * <ul>
         * <li>If this builder's error code matches the given one, the data needs to be present</li>
         * <li>If data is present, this builder's error code needs to match the given one</li>
         * </ul>
         *
         * @param errorCode
         * @param data
         * @throws RuntimeException if data or error information is invalid
         */
        protected final void checkInvalidDataAssignment(ErrorCode errorCode, Object data) {
            // Data must be present exactly when this builder's code equals errorCode. Example: for
            // HTTP_ERROR, null data throws. For TIMEOUT_ERROR, non-null data meant for HTTP_ERROR
            // throws.
            if (mDomain.equals(errorCode.getDomain()) && (mErrorCode == errorCode.getErrorCode())) {
                if (data == null) {
                    throw new RuntimeException("Invalid Parameter: Appropriate data has to be assigned for the error code " +
                            "(" + mDomain + ":" + mErrorCode + ")");
                }
            } else if (data != null) {
                throw new RuntimeException("Invalid Parameter: " + data.getClass().getSimpleName() +
                        " cannot be assigned for the error code " + "(" + mDomain + ":" + mErrorCode + ")");
            }
        }

        /**
         * Method that constructs a detailed error description from the description, domain and
         * error code, pointing to the internal error and exception if present
         *
         * @return String - the error description that is to be set for the errorinfo
         */
        protected String createDetailedErrorDescription() {
            // Example: "Load failed", domain "com.ixletor.error.general", code 5, with only an
            // exception, gives "Load failed(com.ixletor.error.general:5) - see exception  for
            // the detail.", with two spaces because of the trailing space.
            String extendedDescription = mErrorDescription + "(" + mDomain + ":" + mErrorCode + ")";
            // Point to the internal error and/or exception if available
            if ((mInternalError != null) || (mException != null)) {
                if (mException == null) {
                    extendedDescription = extendedDescription + " - see internal error";
                } else if (mInternalError == null) {
                    extendedDescription = extendedDescription + " - see exception ";
                } else {
                    extendedDescription = extendedDescription + " - see internal error & exception";
                }
                extendedDescription = extendedDescription + " for the detail.";
            }
            return extendedDescription;
        }
    }
}
