/*
 * Has no members, and its private constructor blocks any instantiation.
 */
package com.ixletor.vstb.plugin.license.ovclassic;

public final class OVClassicLicenseProxyStatusCode {

    private OVClassicLicenseProxyStatusCode() {
        // Do Nothing
    }

}
