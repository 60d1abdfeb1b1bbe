/*
 * Decides whether a license server answer is an error message and, if it is, pulls the error out
 * of it. process() takes the response bytes and treats only a body that starts with '{' as
 * possible JSON. It decodes that body as UTF-8 and hands it, with the request URL, to the modular
 * parser or else the classic parser. The parser's error is stored in licenseServerErrorInfo, which
 * getLicenseServerErrorInfo returns, so process() must run before the getter.
 */
package com.ixletor.vstb.plugin.license;

import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.plugin.license.modular.QuickPlayModularLicenseServerParser;
import com.ixletor.vstb.plugin.license.ovclassic.QuickPlayClassicLicenseServerParser;

import java.nio.charset.Charset;

/**
 * Looks at a license server answer: a JSON message in the modular or classic format is an error,
 * anything else is the license itself.
 */
public class QuickPlayLicenseServerResponseProcessor {

    private final NetworkResponse response;
    private final String requestUrl;
    private QuickPlayLicenseServerErrorInfo licenseServerErrorInfo;

    private QuickPlayLicenseServerResponseProcessor(NetworkResponse response, String requestUrl) {
        this.response = response;
        this.requestUrl = requestUrl;
    }

    public static QuickPlayLicenseServerResponseProcessor getNewInstance(NetworkResponse response, String requestUrl) {
        return new QuickPlayLicenseServerResponseProcessor(response, requestUrl);
    }

    public void process() {
        // Cleared first so that every early return below leaves the result at null, which reads as
        // a license.
        licenseServerErrorInfo = null;
        byte[] bytes = response == null ? null : response.getResponseBytes();
        // A missing or empty body, or one whose first byte isn't '{', is taken as license data;
        // checking one byte avoids decoding binary license bytes as text.
        if (bytes == null || bytes.length == 0 || bytes[0] != '{') {
            return;
        }
        SafeJSONObject json = SafeJSONObject.getInstanceFromString(new String(bytes, Charset.forName("UTF-8")));
        if (json == null) {
            return;
        }
        QuickPlayAbstractLicenseServerParser parser = null;
        // The modular check runs first, so JSON matching both formats is read as modular; JSON
        // matching neither leaves the error null.
        if (QuickPlayModularLicenseServerParser.isMessageModular(json)) {
            parser = QuickPlayModularLicenseServerParser.getNewInstance(json, requestUrl);
        } else if (QuickPlayClassicLicenseServerParser.isMessageClassic(json)) {
            parser = QuickPlayClassicLicenseServerParser.getNewInstance(json, requestUrl);
        }
        if (parser != null) {
            licenseServerErrorInfo = parser.getProxyLicenseServerError();
        }
    }

    /**
     * @return the error the server answered, or null when the answer was a license.
     */
    public QuickPlayLicenseServerErrorInfo getLicenseServerErrorInfo() {
        return licenseServerErrorInfo;
    }
}
