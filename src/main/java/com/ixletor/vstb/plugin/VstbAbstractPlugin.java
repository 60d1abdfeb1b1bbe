/*
 * Gives every VstbPlugin callback a default so a subclass overrides only what it needs. Most
 * callbacks do nothing. Loading reports success at once, and unloading completes with no result
 * and no error. The configuration, id and version stay abstract, so each concrete plugin must
 * still supply them.
 */
package com.ixletor.vstb.plugin;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;
import com.ixletor.vstb.plugin.v2.ProxyClientSession;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * This class provides default implementation for the methods defined in the VstbPlugin. Subclasses wanting to be a
 * VstbPlugin should extend this class to avoid implementing all the method defined in that interface
 */
public abstract class VstbAbstractPlugin implements VstbPlugin {

    @Override
    public void onPluginRegistered(Context context) {

    }

    @Override
    public void onPluginDeregistered() {

    }

    @Override
    public void onPluginConfigurationAvailable(Context context, JSONObject configuration) {

    }

    /**
     * Success is reported at once on the calling thread. A subclass that overrides this must
     * notify the listener itself, or the load is never reported.
     */
    @Override
    public void onPluginLoaded(Context context, FutureListener<Void> pluginFutureListener) {
        (new FutureListenerModel<Void>(null, pluginFutureListener)).onSuccess(null);
    }

    @Override
    public void onPluginError(String pluginId, ErrorInfo errorInfo) {

    }

    @Override
    public void onPluginUnloaded(FutureCallbackListener<Void> pluginFutureCallbackListener) {
        // A null error tells the caller the unload succeeded, as the VstbPlugin contract example
        // shows. The listener is used without a null check, so a null argument throws
        // NullPointerException.
        pluginFutureCallbackListener.onComplete(null, null);
    }

    @Override
    public void onPluginReset(Context context) {

    }

    @Override
    public void onPlaybackControllerCreated(WeakReference<PlaybackController> playbackController, PlaybackControllerListenerModel playbackControllerListenerModel) {

    }

    @Override
    public void onMediaDownloadManagerCreated(MediaDownloadManagerListenerModel mediaDownloadManagerListenerModel) {

    }

    @Override
    public void onProxyClientSessionUpdated(PlaybackItem playbackItem, ProxyClientSession proxyClientSession) {

    }

    @Override
    public void onLibraryAssociationChanged(Association association) {

    }

    /**
     * Redeclared abstract so the compiler forces each subclass to supply a configuration object.
     */
    @Override
    public abstract AbstractConfiguration<?, ?> getConfiguration();

    @Override
    public abstract String getId();

    @Override
    public abstract String getVersion();
}
