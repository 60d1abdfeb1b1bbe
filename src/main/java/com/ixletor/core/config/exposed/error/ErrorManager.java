package com.ixletor.core.config.exposed.error;

import java.util.HashMap;

/**
 * User Error Messages Manager
 */
public class ErrorManager {
    /**
     * Messages keyed by error code alone, which apply to any domain.
     */
    private final HashMap<Integer, String> mGenericErrorMsgMap = new HashMap<>();

    /**
     * Messages keyed by domain and code. These are checked before the code-only map.
     */
    private final HashMap<DomainErrorMsgKey, String> mDomainErrorMsgMap = new HashMap<>();

    /**
     * When true, ErrorInfo.getUserErrorDescription always asks this manager, even if the error has
     * its own user description.
     */
    private boolean mOverrideUserErrorMsg = false;

    private String mGenericUserErrorMsg = "Unhandled Error Occurred";

    /**
     * Package-private constructor; use {@link #getInstance()}
     */
    ErrorManager() {
    }

    /**
     * The singleton instance getter of the error manager
     * 
     * @return
     */
    public static ErrorManager getInstance() {
        // The holder class creates the instance once, when it is first accessed.
        return SingletonInstanceHolder.instance;
    }

    /**
     * - This method by default assumes that if user friendly error description is assigned 
     * then it has precedence over generic error messages that is set through this error manager.
     * To override this behavior, you need to call {@code ErrorManager.getInstance().setOverrideUserErrorMessages(true)}
     * 
     * @return
     */
    public boolean getOverrideUserErrorMessages() {
        return mOverrideUserErrorMsg;
    }

    /**
     * Sets whether the messages of this error manager take precedence over the user error
     * descriptions assigned to errors.
     * 
     * @param overrideUserErrorMessages
     */
    public void setOverrideUserErrorMessages(boolean overrideUserErrorMessages) {
        mOverrideUserErrorMsg = overrideUserErrorMessages;
    }

    /**
     * Sets the generic user error message that will be shown for all of the common user
     * errors for which no messages are explicitly set.
     * 
     * @param genericUserErrorMessage
     */
    public void setGenericUserErrorMessage(String genericUserErrorMessage) {
        mGenericUserErrorMsg = genericUserErrorMessage;
    }

    /**
     * Registers a custom user error message irrespective of the domain
     * 
     * @param errorCode
     * @param userErrorMessage
     */
    public void setCustomUserErrorMessage(int errorCode, String userErrorMessage) {
        // A null message removes the entry, so lookups fall back to the generic message again.
        if (userErrorMessage != null) {
            mGenericErrorMsgMap.put(errorCode, userErrorMessage);
        } else {
            mGenericErrorMsgMap.remove(errorCode);
        }
    }

    /**
     * Registers a custom user error message to the domain-error key
     * 
     * @param domain
     * @param errorCode
     * @param userErrorMessage
     */
    public void setCustomUserErrorMessage(String domain, int errorCode, String userErrorMessage) {
        // A null domain registers the message for the code in every domain.
        if (domain == null) {
            setCustomUserErrorMessage(errorCode, userErrorMessage);
        } else {
            DomainErrorMsgKey key = new DomainErrorMsgKey(domain, errorCode);
            if (userErrorMessage != null) {
                mDomainErrorMsgMap.put(key, userErrorMessage);
            } else {
                mDomainErrorMsgMap.remove(key);
            }
        }
    }

    /**
     * Retrieves the user friendly version of the error based on the error code (and domain, if
     * provided). If it is not configured, by default it returns the generic user error message
     * 
     * @param domain
     * @param errorCode
     * @return the user friendly error message that could be shown to the user
     */
    public String getCustomUserErrorMessage(String domain, int errorCode) {
        String userErrorMessage = null;

        // Check for a domain specific message first
        if (domain != null) {
            DomainErrorMsgKey key = new DomainErrorMsgKey(domain, errorCode);
            userErrorMessage = mDomainErrorMsgMap.get(key);
            if (userErrorMessage != null) {
                return userErrorMessage;
            }
        }
        // If you don't find a domain specific message, check for a more generic one

        userErrorMessage = mGenericErrorMsgMap.get(errorCode);
        if (userErrorMessage == null) {
            userErrorMessage = mGenericUserErrorMsg;
        }

        return userErrorMessage;
    }

    /**
     * getter of generic message
     * 
     * @return
     */
    public String getGenericUserErrorMessage() {
        return mGenericUserErrorMsg;
    }
}
