/*
 * Answers DRM requests from the media player plugin for one playback item: proxy license lookups,
 * Widevine license acquisition, and opening and closing playback. Opening a cached item starts a
 * LocalProxyService over the cached media and hands the open callback to a ProxyServiceListener,
 * so success arrives later, when the proxy starts; other items succeed at once. The proxy and its
 * listener are kept in fields so handleCloseRequest can stop that same proxy. When a listener
 * exists, close completion waits until the proxy reports it has stopped. Unexpected proxy
 * shutdowns reach initiateFailure through FailureCallbackListener.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo$Builder;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.proxy.LocalProxyService;
import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerModel;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentProxyLicenseData;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * The Agent that responds to all plug-in processes from the media player to assist with DRM related services.
 *
 */
@TargetApi(19)
public final class DrmAgentService extends DRMAgentService{

    /**
     * Used when opening a cached playback item, to find its cached copy by content URL.
     */
    private final CacheManager cacheManager;
    /**
     * Set only by the cached-item branch of handleOpenRequest and null otherwise;
     * handleCloseRequest reads this and proxyListener to decide how to stop.
     */
    private LocalProxyService proxyService;
    private ProxyServiceListener proxyListener;

    public DrmAgentService(final Context context, final PlaybackItem mediaItem, final CacheManager cacheManager) {
        super(context, mediaItem);
        this.cacheManager = cacheManager;
    }

    /**
     * Grants a proxy license only for content compatible with the MPEG-DASH plus Widevine
     * container the plugin declares as supported. The returned LicenseDataAdapter reads the
     * license URL and DRM description from the auth object on demand.
     */
    @Override
    protected final void handleProxyLicenseRequest(final MediaAuthenticationObject mediaAuthObject,
            final GenericFutureListener<DRMAgentProxyLicenseData, PluginAgentErrorInfo> genericFutureListener) {
        final MediaContainerDescriptor mediaDesc = mediaAuthObject.getMediaContainerDescription();
        final MediaContainerDescriptor knownDescriptor = MediaContainerDescriptor.getMediaContainerDescriptor(ExoPlayerVstbPlugin.getSupportedMediaContainers(),
                MediaFormat.MPEGDASH, DRMType.WIDEVINE);

        // A null descriptor on either side counts as unsupported and falls to the UNKNOWN_ERROR
        // branch below.
        if (mediaDesc != null && knownDescriptor != null && mediaDesc.isCompatible(knownDescriptor)) {
            try {
                final String licenseUrl = mediaAuthObject.getLicenseUrl();
                // A null license URL is reported as an invalid license instead of being passed on
                // inside the adapter.
                if (licenseUrl != null) {
                    genericFutureListener.onSuccess(mediaAuthObject, new LicenseDataAdapter(this, mediaAuthObject));
                } else {
                    genericFutureListener
                            .onError(null,
                                    new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_LICENSE_INVALID_ERROR)
                                            .setErrorDescription("Invalid License URL Obtained !").build());
                }
            } catch (Exception e) {
                // Any exception in the try block, including one thrown from the listener's own
                // onSuccess, is logged with its stack trace and then reported with no error info.
                CoreManager.aLog().e("Exception Occur  while Handling ProxyLicenseRequest:\n" + Log.getStackTraceString(e));
                genericFutureListener.onError(null, null);
            }
        } else {
            // Unsupported content is reported through a PluginAgentFutureListenerModel built from
            // this agent and the caller's listener, instead of by calling onError directly.
            final PluginAgentFutureListenerModel<DRMAgentProxyLicenseData> model = new PluginAgentFutureListenerModel<DRMAgentProxyLicenseData>(this, genericFutureListener);
            final PluginAgentErrorInfo$Builder errorInfoBuilder = new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR);
            errorInfoBuilder.setErrorDescription("Failed to open Proxy License Request , Not supported yet for the given DRM Content");
            model.onError(errorInfoBuilder.build());
        }
    }

    /**
     * Acquires a license for the playback item's DRM scheme. For Widevine, DashSampleLoader
     * prepares the content for this item id, and license outcomes reach the listener through
     * WidevineLicenseRequest; only an IOException during prepare is reported here. PlayReady and
     * every other scheme throw to the caller instead of reporting to the listener.
     */
    @Override
    protected final void handleLicenseRequest(final MediaAuthenticationObject mediaAuthenticationObject,
            final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginAgentErrorInfo> drmLicenseListener) {
        final String licenseUrl = mediaAuthenticationObject.getLicenseUrl();
        final String contentUrl = mediaAuthenticationObject.getContentUrl();
        // The item id and DRM scheme come from the playback item held by the base class, not from
        // the auth object.
        final String itemId = DrmLicenseManager.getItemId(mPlaybackItem);
        final UUID drmSchemeUuid = DrmLicenseManager.getDrmUuid(mPlaybackItem);

        if (DrmLicenseManager.isWidevine(drmSchemeUuid)) {
            final LicenseKeySetHandler keySetHandler = new WidevineLicenseRequest(drmLicenseListener, licenseUrl, itemId);
            // The loader receives the key set handler, which forwards license outcomes to
            // drmLicenseListener.
            final DashSampleLoader dashSampleLoader = DashSampleLoader.create(keySetHandler);

            try {
                dashSampleLoader.prepare(mContext, contentUrl, itemId);
            } catch (IOException e) {
                drmLicenseListener.onLicenseRequestFailed(
                        new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_LICENSE_ACQUISITION_ERROR)
                                .setException(e)
                                .setErrorDescription("Exception while fetching Widevine DRM Init Data")
                                .build()
                );
            }

        } else if (DrmLicenseManager.isPlayReady(drmSchemeUuid)) {
            // PlayReady is recognised, but it throws instead of failing through the listener.
            throw UnimplementedDrmException.forUuid(DrmSchemeIds.PLAYREADY_UUID);
        } else {
            throw UnsupportedDrmException.forUnsupportedUuid(drmSchemeUuid);
        }
    }

    /**
     * Covers three cases: an unsupported player fails at once; a cached item is served through a
     * local proxy whose start completes the request later; any other item sets the authentication
     * requester on the player and succeeds immediately.
     */
    @Override
    protected final void handleOpenRequest(final PlayerPluginInterface player, final PlayerInterface playerInterface,
            final MediaAuthenticationRequester mediaAuthenticationRequester, final GenericFutureListener<Object, PluginAgentErrorInfo> genericFutureListener) {
        final PluginAgentFutureListenerModel<Object> model = new PluginAgentFutureListenerModel<Object>(mPlaybackItem, genericFutureListener);

        // Both later branches cast to ExoPlayerPlayer, so this check must come first.
        final boolean supportedPlugin = (playerInterface instanceof ExoPlayerPlayer);
        if (!supportedPlugin) {
            genericFutureListener.onError(this,
                    new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_NOT_SUPPORTED)
                            .setErrorDescription("Player is not supported player")
                            .build()
            );
        } else if (mPlaybackItem instanceof PlaybackCacheItem) {
            final String contentUrl = mPlaybackItem.getPlaybackItemCore().getMediaAuthenticationObject().getContentUrl();
            // The cached copy is keyed by the content URL of the item's auth object.
            final CachedMediaItem cachedMediaItem = cacheManager.getCachedMediaItem(contentUrl);

            if (cachedMediaItem == null) {
                genericFutureListener.onError(this, new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_MISSING_CONTENT)
                                .setErrorDescription("Can not found content for the:" + contentUrl)
                                .build()
                );
            } else {
                // FailureCallbackListener reaches this agent through the weak reference, so an
                // unexpected proxy shutdown can call initiateFailure.
                final WeakReference<DrmAgentService> weakReference = new WeakReference<DrmAgentService>(this);
                final FailureCallbackListener failListener = new FailureCallbackListener(this, weakReference);

                try {
                    // These assignments overwrite any earlier proxy and listener, so
                    // handleCloseRequest stops whichever proxy was opened last.
                    proxyService = new LocalProxyService(cachedMediaItem);
                    proxyListener = new ProxyServiceListener(mPlaybackItem, playerInterface,
                            mediaAuthenticationRequester, genericFutureListener, failListener);

                    // The listener must be attached before start() so the start result is
                    // delivered to genericFutureListener.
                    proxyService.setListener(proxyListener);
                    proxyService.start();

                } catch (Exception e) {
                    // A proxy that cannot be built or started fails through initiateFailure, not
                    // through the open callback directly.
                    initiateFailure(
                            new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR)
                                    .setException(e)
                                    .setErrorDescription("Local Proxy Service can not be started")
                                    .build()
                    );
                }

            }
        } else {
            ((ExoPlayerPlayer) playerInterface).setMediaAuthRequester(mediaAuthenticationRequester);
            // Non-cached items need no proxy, so the open completes synchronously.
            model.onSuccess(null, null);
        }
    }

    /**
     * Stops the local proxy if one was started. The close completes when the proxy reports it has
     * stopped, or at once if there is no listener.
     */
    @Override
    protected final void handleCloseRequest(final FutureCallbackListener<Void> futureCallbackListener) {
        if (proxyListener != null && proxyService != null) {
            // The stop listener must be set before stop() so that onServiceStopped completes the
            // close instead of treating the stop as an unexpected shutdown and calling
            // initiateFailure.
            proxyListener.setStopListener(futureCallbackListener);
            proxyService.stop();
        } else {
            // Without a listener there is nothing to wait on, so the proxy is stopped and the
            // close completes at once; with no proxy at all, the close just completes.
            if (proxyService != null) {
                CoreManager.aLog().w("Local Proxy Service listener is null - attempting to stop local server without waiting for listener callback");
                proxyService.stop();
            }
            futureCallbackListener.onComplete(this, null);
        }
    }

}
