/*
 * Turns LocalProxyService events for one open request into plugin callbacks. Start success points
 * the playback item at the proxy's local URL, gives the player its authentication requester and
 * reports the open as successful; start failure reports an error to the same open listener. A stop
 * counts as an expected close when DrmAgentService.handleCloseRequest has set a stop listener
 * beforehand. Otherwise it is an unexpected shutdown, sent to the failure listener.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.cpp.PluginAgentCppCoreErrorInfo$Builder;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.proxy.LocalProxyServiceListener;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerModel;
import com.ixletor.vstb.plugin.error.cpp.PluginAgentCppCoreErrorInfo;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * The main listener to respond to events issued from the LocalProxyService instance
 */
public final class ProxyServiceListener implements LocalProxyServiceListener {

    private final PlaybackItem playbackItem;
    private final PlayerInterface player;
    private final DRMAgentService.MediaAuthenticationRequester requester;
    private final GenericFutureListener<Object, PluginAgentErrorInfo> listener;
    private final FutureCallbackListener<PluginAgentErrorInfo> failureListener;
    /**
     * Null until setStopListener is called during close; whether it is set decides how
     * onServiceStopped reports a stop.
     */
    private FutureCallbackListener<Void> stopListener;
    /**
     * True between a start success and the next stop.
     */
    private boolean started;

    protected ProxyServiceListener(final PlaybackItem playbackItem, final PlayerInterface player,
            final DRMAgentService.MediaAuthenticationRequester requester,
            final GenericFutureListener<Object, PluginAgentErrorInfo> listener,
            final FailureCallbackListener failureListener) {

        this.playbackItem = playbackItem;
        this.player = player;
        this.requester = requester;
        this.listener = listener;
        this.failureListener = failureListener;
        this.started = false;
    }

    @Override
    public void onServiceStartSuccess(String localPlaybackUrl) {
        this.started = true;

        // The cast below relies on handleOpenRequest building this listener only after confirming
        // the player is an ExoPlayerPlayer.
        final PluginAgentFutureListenerModel<Object> model = new PluginAgentFutureListenerModel<Object>(playbackItem, listener);
        ((ExoPlayerPlayer) player).setMediaAuthRequester(requester);
        // The item is switched to the local proxy URL before success is reported, so it already
        // points at the proxy when the open listener is notified.
        playbackItem.getPlaybackItemCore().setPlaybackUrl(localPlaybackUrl);
        model.onSuccess(null);
    }

    @Override
    public void onServiceStartFailed(CoreError coreError) {
        new StringBuilder("LocalProxyService start failed:").append(coreError);
        // Start failure goes straight to the open listener, with the proxy's CoreError wrapped as
        // error info.
        listener.onError(playbackItem,
                new PluginAgentCppCoreErrorInfo$Builder(coreError)
                        .setErrorDescription("Exception while fetching Widevine DRM Init Data")
                        .build()
        );
    }

    @Override
    public void onServiceStopped(CoreError coreError) {
        new StringBuilder("LocalProxyService stopped:").append(coreError);
        this.started = false;

        if (stopListener != null) {
            stopListener.onComplete(this, null);
        } else {
            // No stop listener means no close was requested, so the stop is reported as an
            // unexpected shutdown.
            failureListener.onComplete(this,
                    new PluginAgentCppCoreErrorInfo$Builder(coreError)
                            .setErrorDescription("Local Proxy Service unexpectedly shutdown")
                            .build()
            );
        }
    }

    /**
     * Sets the listener that is to be notified when the local proxy server is stopped.
     *
     * @param stopListener Instance of FutureCallbackListener to notify with a stop result.
     */
    protected final void setStopListener(final FutureCallbackListener<Void> stopListener) {
        this.stopListener = stopListener;
    }

}
