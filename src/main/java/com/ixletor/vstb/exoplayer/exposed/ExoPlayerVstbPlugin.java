/*
 * Registers an ExoPlayer player with the VSTB plugin manager, plus a DRM agent and a downloader
 * when NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL is set. It removes them again on deregistration.
 * Configuration comes either from the constructor or, when none was given there, from
 * onPluginConfigurationAvailable; getConfiguration prefers the latter. Static helpers report
 * device and DRM support and build the list of supported containers. On reset, the DRM agent is
 * asked to purge licenses and the core cache is purged.
 */
package com.ixletor.vstb.exoplayer.exposed;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer.d.h;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.util.NativeDrmConstants;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.exoplayer.CacheManagerFactory;
import com.ixletor.vstb.exoplayer.ExoPlayerDownloadPlugin;
import com.ixletor.vstb.exoplayer.ExoPlayerDrmAgentPlugin;
import com.ixletor.vstb.exoplayer.ExoPlayerPlugin;
import com.ixletor.vstb.exoplayer.ExoPlayerPlayer;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.VstbAbstractPlugin;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.VstbPluginManager;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * VSTB plugin that registers the ExoPlayer player, DRM agent and downloader.
 */
public class ExoPlayerVstbPlugin extends VstbAbstractPlugin {

    /**
     * Set only by onPluginConfigurationAvailable, and only when no constructor configuration
     * exists; cleared again in onPluginUnloaded.
     */
    private ExoPlayerVstbConfiguration mConfiguration;
    /**
     * Fixed at construction; null when the no-argument constructor is used.
     */
    private final ExoPlayerVstbConfiguration mInitConfiguration;

    public static final String PLUGIN_ID = "EXOPLAYER";

    private ExoPlayerPlugin mExoPlayerPlugin;
    private DRMAgentPluginInterface mExoDRMAgentPlugin;
    private MediaDownloadPluginInterface mMediaDownloadPluginInterface;

    /**
     * Returns null both when no plugin is registered under PLUGIN_ID and when the registered one
     * is of another type.
     */
    public static ExoPlayerVstbPlugin getRegisteredPlugin() {
        VstbPluginManager vstbPluginManager = LibraryManager.getInstance().getPluginManager();
        final VstbPlugin plugin = vstbPluginManager.getPlugin(PLUGIN_ID);

        if(plugin instanceof ExoPlayerVstbPlugin){
            return (ExoPlayerVstbPlugin) plugin;
        }else{
            return null;
        }
    }

    public static boolean isSupportedDevice() {
        // Just forwards ExoPlayerPlayer.apiLevel19; nothing else is checked.
        return ExoPlayerPlayer.apiLevel19;

    }

    public static boolean isNativeWidevineSupported(){
        // && short-circuits, so isSchemeSupported is not called when the native DRM level flag is
        // false.
        return NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL && ExoPlayerDrmAgentPlugin.isSchemeSupported(h.a);
    }

    public static boolean isNativePlayReadySupported() {
        return NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL && ExoPlayerDrmAgentPlugin.isSchemeSupported(h.b);
    }

    /**
     * Four clear-content entries come first; the DRM checks add one or two more. For example, with
     * both schemes supported the list has 7 entries, with neither it has 4. The list returned
     * cannot be modified, so add throws UnsupportedOperationException.
     */
    public static List<MediaContainerDescriptor> getSupportedMediaContainers(){
        List<MediaContainerDescriptor> containers = new ArrayList<>();

        containers.add(new MediaContainerDescriptor(MediaFormat.HLS, DRMDescription.clearDrmDescription()));
        containers.add(new MediaContainerDescriptor(MediaFormat.MPEGDASH, DRMDescription.clearDrmDescription()));
        containers.add(new MediaContainerDescriptor(MediaFormat.SMOOTHSTREAM, DRMDescription.clearDrmDescription()));
        containers.add(new MediaContainerDescriptor(MediaFormat.MP4, DRMDescription.clearDrmDescription()));

        if (isNativeWidevineSupported()) {
            // Add Widevine DRM
            containers.add(new MediaContainerDescriptor(MediaFormat.MPEGDASH, DRMDescription.widevineDrmDescription()));
        }

        // PlayReady adds two entries, one DASH and one Smooth Streaming, so a device supporting
        // only this scheme gets 6 containers.
        if (isNativePlayReadySupported()) {
            containers.add(new MediaContainerDescriptor(MediaFormat.MPEGDASH, DRMDescription.playreadyDrmDescription()));
            containers.add(new MediaContainerDescriptor(MediaFormat.SMOOTHSTREAM, DRMDescription.playreadyDrmDescription()));
        }

        return Collections.unmodifiableList(containers);
    }

    public ExoPlayerVstbPlugin() {
        // Passing null makes onPluginConfigurationAvailable build the configuration from the
        // VSTB-supplied JSON instead.
        this(null);
    }

    public ExoPlayerVstbPlugin(final ExoPlayerVstbConfiguration configuration) {
        mInitConfiguration = configuration;
    }

    @Override
    public ExoPlayerVstbConfiguration getConfiguration() {
        // For example, if the no-argument constructor was used and configuration has not arrived
        // yet, both fields are null and this returns null.
        return mConfiguration == null ? mInitConfiguration : mConfiguration;
    }

    @Override public String getId() {
        return ExoPlayerVstbPlugin.PLUGIN_ID;
    }

    @Override
    public String getVersion() {
        return "1.5.9";
    }

    @Override
    public void onPluginRegistered(Context context) {
        final VstbPluginManager vstbPluginManager = LibraryManager.getInstance().getPluginManager();

        // The player is registered unconditionally; the DRM agent and downloader are registered
        // only on devices meeting the native DRM level.
        mExoPlayerPlugin = new ExoPlayerPlugin();
        vstbPluginManager.registerPlayer(mExoPlayerPlugin);

        if (NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL) {
            mExoDRMAgentPlugin = ExoPlayerDrmAgentPlugin.create(CacheManagerFactory.create());
            mMediaDownloadPluginInterface = ExoPlayerDownloadPlugin.create();

            vstbPluginManager.registerDRMAgent(mExoDRMAgentPlugin);
            vstbPluginManager.registerDownloaderPlugin(mMediaDownloadPluginInterface);
        } else {
            CoreManager.aLog().w("API Level does not permit DRM Agent with ExoPlayer");
        }
    }

    @Override
    public void onPluginDeregistered() {
        final VstbPluginManager vstbPluginManager = LibraryManager.getInstance().getPluginManager();
        if (mExoPlayerPlugin != null) {
            vstbPluginManager.deregisterPlayer(mExoPlayerPlugin);
            mExoPlayerPlugin = null;
        }

        // Checks the flag as well as the field, matching the condition under which
        // onPluginRegistered created the agent.
        if (verifyDrmAgent()) {
            vstbPluginManager.deregisterDRMAgent(mExoDRMAgentPlugin);
            mExoDRMAgentPlugin = null;
        }

        if (mMediaDownloadPluginInterface != null) {
            vstbPluginManager.deregisterDownloaderPlugin(mMediaDownloadPluginInterface);
            mMediaDownloadPluginInterface = null;
        }
    }

    @Override
    public void onPluginConfigurationAvailable(Context context, JSONObject config) {
        // A constructor configuration takes priority; VSTB's JSON is then dropped. The warning is
        // logged only when that JSON has at least one name, so an empty object is ignored
        // silently.
        if (mInitConfiguration == null) {
            mConfiguration = new ExoPlayerVstbConfiguration(context, config);
        } else if (config.length() != 0) {
            CoreManager.aLog().w("Ignoring VSTB provided configuration as configuration provided in ExoPlayerVstbPlugin Constructor - Ignored: " + config);
        }
    }

    @Override
    public void onPluginLoaded(Context context, FutureListener<Void> resultListener) {
        // Nothing is loaded asynchronously, so success is reported at once with a null result.
        FutureListenerModel<Void> resultModel = new FutureListenerModel<>(this, resultListener);
        resultModel.onSuccess(null);
    }

    @Override
    public void onPluginUnloaded(FutureCallbackListener<Void> resultListener) {
        // After this, getConfiguration falls back to mInitConfiguration, which may be null.
        mConfiguration = null;
        FutureCallbackListenerModel<Void> resultModel = new FutureCallbackListenerModel<>(this, resultListener);
        resultModel.onComplete(null);
    }

    @Override
    public void onPluginReset(Context context) {
        if (verifyDrmAgent()) {
            // The license purge is started but not awaited: the cache purge below runs right away,
            // whatever the outcome of this callback.
            mExoDRMAgentPlugin.purgeAllCachedItemLicenses(new GenericFutureListener<Void, PluginAgentErrorInfo>() {
                @Override
                public void onSuccess(Object context, Void result) throws Exception {
                    // no-op
                }

                @Override
                public void onError(Object context, PluginAgentErrorInfo errorInfo) {
                    if (errorInfo != null) {
                        Log.getStackTraceString(errorInfo.getException());
                    }
                }
            });


            // Core.getInstance() is read twice; the check only guards against it being null here.
            if (Core.getInstance() != null) {
                Core.getInstance().getCacheManager().purgeAllCachedItems();
            } else {
                CoreManager.aLog().e("Could not purge cached items, Cpp Core is null");
            }
        }
    }

    /**
     * True only when the native DRM level is met and an agent was created, so reset and
     * deregistration skip the agent otherwise.
     */
    private boolean verifyDrmAgent() {
        return NativeDrmConstants.IS_MIN_NATIVE_DRM_LEVEL && mExoDRMAgentPlugin != null;
    }
}
