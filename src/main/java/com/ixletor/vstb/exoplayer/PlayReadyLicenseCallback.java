/*
 * Fetches PlayReady licenses for a playback item. Each key request goes to requestHelper with a
 * chosen license URL, the request data, the item's id and fixed SOAP headers, and the helper's
 * bytes come back unchanged.
 */
package com.ixletor.vstb.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PlayReadyLicenseCallback extends AbstractDrmCallback {
    /**
     * Shared by every license request: an XML content type plus the PlayReady AcquireLicense SOAP
     * action.
     */
    private static final Map<String, String> LICENSE_HEADERS;

    static {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/xml");
        headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        LICENSE_HEADERS = headers;
    }

    public PlayReadyLicenseCallback(PlaybackItem playbackItem,
                                DRMAgentService.MediaAuthenticationRequester authenticationRequester) {
        super(playbackItem, authenticationRequester);
    }

    @Override
    public final byte[] requestKey(UUID uuid, MediaDrm.KeyRequest request,
            MediaAuthenticationObject authenticationObject) throws Exception {
        String defaultUrl = request.getDefaultUrl();
        String licenseUrl;
        // The authentication object's license URL is used only when both the object and its URL
        // are non-null; otherwise the request's default URL is used. For example, a null
        // authenticationObject always falls back to getDefaultUrl().
        if (authenticationObject == null || (licenseUrl = authenticationObject.getLicenseUrl()) == null) {
            licenseUrl = defaultUrl;
        }
        byte[] data = request.getData();
        // The item id comes from DrmLicenseManager.getItemId, and the result of requestLicense is
        // returned as the key response.
        return requestHelper.requestLicense(uuid, licenseUrl, data, DrmLicenseManager.getItemId(playbackItem), LICENSE_HEADERS);
    }
}
