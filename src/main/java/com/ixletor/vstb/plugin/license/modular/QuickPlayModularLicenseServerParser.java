/*
 * Turns a modular license proxy error body into a QuickPlayLicenseServerErrorInfo. Such a body
 * carries "code" and "message" fields. getStatusCode converts the textual code name to a number
 * through ModularLicenseProxyStatusCode. getProxyLicenseServerError then combines that number with
 * the message, the raw response and the request URL.
 */
package com.ixletor.vstb.plugin.license.modular;

import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.plugin.license.QuickPlayAbstractLicenseServerParser;
import com.ixletor.vstb.plugin.license.QuickPlayLicenseServerErrorInfo;

public class QuickPlayModularLicenseServerParser extends QuickPlayAbstractLicenseServerParser {


    private QuickPlayModularLicenseServerParser(SafeJSONObject jsonMessage, String requestUrl) {
        super(jsonMessage, requestUrl);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, typed as the
     * abstract parser.
     */
    public static QuickPlayAbstractLicenseServerParser getNewInstance(SafeJSONObject jsonMessage, String requestUrl)
            throws IllegalArgumentException {
        return new QuickPlayModularLicenseServerParser(jsonMessage, requestUrl);
    }

    @Override
    public QuickPlayLicenseServerErrorInfo getProxyLicenseServerError() {
        int statusCode = getStatusCode();
        String message = this.getStringValue("message");
        // An empty or missing message is replaced, e.g. code -1 gives "Unexpected server error
        // with code: -1", and the same text fills both descriptions.
        if (TextUtils.isEmpty(message)) {
            message = "Unexpected server error with code: " + statusCode;
        }

        return new QuickPlayLicenseServerErrorInfo.Builder(statusCode)
                .setErrorDescription(message)
                .setUserErrorDescription(message)
                .setResponse(getResponseString())
                .setRequestUrl(getRequestUrl())
                .build();
    }

    @Override
    public int getStatusCode() {
        // The name is looked up, e.g. "InvalidKidError" gives 90031; a null or unknown name yields
        // null, which is logged and turned into -1.
        String code = this.getStringValue("code");
        Integer returnCode = ModularLicenseProxyStatusCode.getCodeByName(code);

        if (returnCode == null) {
            CoreManager.aLog().w("Unknown status code:" + code);
            returnCode = -1;
        }

        return returnCode;
    }

    /**
     * Helper method to determine if a message is modular
     *
     * @param jsonMessage the json object to look into.
     * @return true if the message is modular, false otherwise.
     */
    public static boolean isMessageModular(SafeJSONObject jsonMessage) {
        return jsonMessage.has("code") && jsonMessage.has("message");
    }
}
