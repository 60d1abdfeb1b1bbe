/*
 * Receives the results of a Widevine license request made through DashSampleLoader and forwards
 * them to a DRM license listener. A call to setUrl is reported as a license download failure whose
 * description is the given string. notifyKeySetResult looks up the cached item by license URL and
 * lets LicenseCacheListener complete the request, passing the key-set success flag on as the
 * persistent flag. With a null listener, both do nothing.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

final class LicenseRequestHandler extends LicenseKeySetHandler {

    private final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener;
    private final String itemId;
    private final String licenseUrl;

    LicenseRequestHandler(
        final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener,
        final String eventMediaId,
        final String itemId,
        final String licenseUrl) {

        // The scheme is fixed to Widevine; itemId goes to the superclass and is also kept here for
        // the cache listener.
        super(DrmSchemeIds.WIDEVINE_UUID, eventMediaId, itemId);
        this.listener = listener;

        this.itemId = itemId;
        this.licenseUrl = licenseUrl;
    }

    @Override
    public void setUrl(final String url) {
        final PluginDownloaderErrorInfo errorInfo = new PluginDownloaderErrorInfo$Builder(
            PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR)
            .setErrorDescription(url)
            .build();
        if (listener != null) {
            listener.onLicenseRequestFailed(errorInfo);
        }
    }

    @Override
    public void notifyKeySetResult(boolean success) {
        if (listener != null) {
            final Core core = Core.getInstance();
            // Fetch the cached media item to build the status that is handed back to the listener
            core.getCacheManager().requestCacheMediaItem(licenseUrl, new LicenseCacheListener(DrmSchemeIds.WIDEVINE_UUID, itemId, listener, success));
        }
    }
}
