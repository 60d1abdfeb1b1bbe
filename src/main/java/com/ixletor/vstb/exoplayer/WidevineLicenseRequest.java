/*
 * Key set handler for the Widevine scheme that forwards outcomes to a DRMLicenseListener: a key
 * set result becomes a completed license request, and a string passed to setUrl becomes a failure.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

final class WidevineLicenseRequest extends LicenseKeySetHandler {

    private final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo> listener;

    WidevineLicenseRequest(
            final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo> listener,
            final String url,
            final String itemId) {
        super(DrmSchemeIds.WIDEVINE_UUID, url, itemId);
        this.listener = listener;
    }

    /**
     * Instead of storing the URL, this override reports a license acquisition failure whose
     * description is the given string.
     */
    @Override
    public void setUrl(final String url) {
        final PluginAgentErrorInfo error = new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_LICENSE_ACQUISITION_ERROR)
                .setErrorDescription(url)
                .build();

        // Both callbacks skip silently when no listener was given.
        if (listener != null) {
            listener.onLicenseRequestFailed(error);
        }
    }

    @Override
    public void notifyKeySetResult(boolean success) {
        if (listener != null) {
            // A new session from createSession is passed along with the success flag, whether the
            // flag is true or false.
            listener.onLicenseRequestComplete(createSession(), success);
        }
    }
}
