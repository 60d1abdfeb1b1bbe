/*
 * Turns a classic license proxy error body, recognised by its "status" and "msg" fields, into a
 * QuickPlayLicenseServerErrorInfo. The numeric status is read straight from the JSON. The
 * descriptions come from the message fields, and the raw response and request URL are attached.
 */
package com.ixletor.vstb.plugin.license.ovclassic;

import android.text.TextUtils;

import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.plugin.license.QuickPlayAbstractLicenseServerParser;
import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerErrorInfo;

public class QuickPlayClassicLicenseServerParser extends QuickPlayAbstractLicenseServerParser {

    private QuickPlayClassicLicenseServerParser(SafeJSONObject jsonMessage, String requestUrl) throws IllegalArgumentException {
        super(jsonMessage, requestUrl);
    }

    /**
     * The constructor is private, so this factory is the only way to create an instance.
     */
    public static QuickPlayAbstractLicenseServerParser getNewInstance(SafeJSONObject jsonMessage, String requestUrl)
            throws IllegalArgumentException {
        return new QuickPlayClassicLicenseServerParser(jsonMessage, requestUrl);
    }

    @Override
    public QuickPlayLicenseServerErrorInfo getProxyLicenseServerError() {
        int status = getStatusCode();
        String errorMessage = this.getStringValue("errorMessage");
        // The error description falls back from "errorMessage" to "msg" and then to generated
        // text, e.g. status 500 with neither field gives "Unexpected server error with code: 500".
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = this.getStringValue("msg");
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "Unexpected server error with code: " + status;
            }
        }
        // Unlike the error description, the user-facing text gets no fallback and goes to the
        // builder as read.
        String userErrorMessage = this.getStringValue("userErrorMessage");

        QuickPlayLicenseServerErrorInfo result = new QuickPlayLicenseServerErrorInfo.Builder(status)
                .setErrorDescription(errorMessage)
                .setUserErrorDescription(userErrorMessage)
                .setResponse(getResponseString())
                .setRequestUrl(getRequestUrl())
                .build();

        return result;
    }

    @Override
    public int getStatusCode() {
        // The status is read as an integer, with -1 passed as the default for a missing value.
        return this.getIntValue("status", -1);
    }

    /**
     * Helper method to determine if a message is classic
     *
     * @param jsonMessage the json object to look into.
     * @return true if the message is classic, false otherwise.
     */
    public static boolean isMessageClassic(SafeJSONObject jsonMessage) {
        return jsonMessage.has("status") && jsonMessage.has("msg");
    }
}
