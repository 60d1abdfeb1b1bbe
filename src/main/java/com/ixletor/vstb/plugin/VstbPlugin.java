package com.ixletor.vstb.plugin;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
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
 * The top level plugin interface of the VSTB library.  This interface contains the base
 * functionality a plugin must satisfy in order to work, independent of any other plugin type
 * that may be added.
 *
 * Note: A plugin will do nothing unless there is sub-plugin implementation used in the configuration
 *
 */
public interface VstbPlugin extends PluginInterface {
    /**
     * Method that is invoked after the plugin is successfully registered with the plugin service
     * The configuration for the plugin may or may not be available at this time.
     *
     * @param context Application context
     */
    void onPluginRegistered(Context context);

    /**
     * Method that is invoked after the plugin is deregistered with the plugin service. This should
     * disable anything that is no longer needed.
     */
    void onPluginDeregistered();

    /**
     * This method is called when this plugin's configuration is available.  This will be placed
     * in the plugin section and identified by its ID key.
     *
     * @param context Application context
     * @param jsonObject JSONObject representing the configuration of the plugin.
     */
    void onPluginConfigurationAvailable(Context context, JSONObject jsonObject);

    /**
     * Called in order to load the plugin configuration and initialize this plugin.  Call
     * onSuccess() or onFailure() on the provided future listener.
     *
     * @param context Application context
     * @param pluginFutureListener Method that must be called to notify other entities that the
     *                             plugin has been loaded.
     */
    void onPluginLoaded(Context context, FutureListener<Void> pluginFutureListener);

    /**
     * Called when the plugin is encounters an error and needs to be stopped.  Tells the plugin
     * that something went wrong and needs to be reset.
     *
     * @param pluginId The id of the plugin
     * @param errorInfo Information pertaining to what went wrong.
     */
    void onPluginError(String pluginId, ErrorInfo errorInfo);

    /**
     * Called when the plugin is unloaded from the device.  The callback must be called at the
     * end of this method, otherwise it will not be unloaded.  If the plugin is no longer needed
     * then it should ask for the code to be removed.
     *
     * protected void onPluginUnloaded(FutureCallbackListener pluginFutureCallbackListener) {
     *      // Place clean up code here
     *      if (errorOccurred) {
     *          pluginFutureCallbackListener.onComplete(null, pluginErrorInfo);
     *      } else {
     *          pluginFutureCallbackListener.onComplete(null, null);
     *      }
     * }
     *
     * @param pluginFutureCallbackListener Must be called in order to unload the plugin
     */
    void onPluginUnloaded(FutureCallbackListener<Void> pluginFutureCallbackListener);

    /**
     * Called when the plugin needs to be reset and the sub components reinitialized.  The plugin
     * or sub plugins should override the resources/caches and start the flow again.
     *
     * @param context Android context
     */
    void onPluginReset(Context context);

    /**
     * Called when an player (PlaybackController) is created
     *
     * @param playbackControllerWeakReference The WeakReference object of the playback controller
     *                                        so the object is still garbage collected
     * @param listenerModel                   The main listener model
     */
    void onPlaybackControllerCreated(WeakReference<PlaybackController> playbackControllerWeakReference, PlaybackControllerListenerModel listenerModel);

    /**
     * Called when an MediaDownloadManager is created
     *
     * @param listenerModel The main listener model
     */
    void onMediaDownloadManagerCreated(MediaDownloadManagerListenerModel listenerModel);

    /**
     * Called after the ProxyClientSession has been updated
     *
     * @param playbackItem       The associated playback item
     * @param proxyClientSession The proxy client session that has been updated
     */
    void onProxyClientSessionUpdated(PlaybackItem playbackItem, ProxyClientSession proxyClientSession);

    /**
     * Called when this library association changes.  This allows the
     * plugin to see what this person is associated to.  This is useful for
     * plugins/services that need to correlate their information to the current
     * association
     *
     * @param association               The current association at the time of invocation
     */
    void onLibraryAssociationChanged(Association association);

    /**
     * Return the configuration object associated to this plugin.  The configuration object is what
     * gets invoked when a configuration is changed via the endpoint.
     *
     * @return A configuration object defined by the plugin
     */
    AbstractConfiguration<?, ?> getConfiguration();
}
