/*
 * Implements the media download plugin on top of the core cache manager and DrmLicenseManager.
 * Requests for item details or cached status look the item up in the cache manager by URL and
 * answer the caller's listener from the cache callbacks. Widevine license requests run through a
 * DashSampleLoader, and its LicenseRequestHandler reports back to the DRM listener. License purges
 * and item removals call DrmLicenseManager directly for each DRM scheme, then report through a
 * PluginDownloaderFutureListenerModel that wraps the caller's listener. The class keeps no fields,
 * so instances from create() share only the static services they call.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderFutureListenerModel;
import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadTaskPluginInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The ExoPlayer plugin for Download
 */
public final class ExoPlayerDownloadPlugin implements MediaDownloadPluginInterface {

    /**
     * Private so that instances come only from create().
     */
    private ExoPlayerDownloadPlugin() {
    }

    public static ExoPlayerDownloadPlugin create() {
        return new ExoPlayerDownloadPlugin();
    }

    // Download task

    @Override
    public final MediaDownloadTaskPluginInterface createDownloadTask(final CacheItemPluginInterface cacheItemPlugin) {
        final MediaDownloadTaskPluginInterface task;
        // Items that are not media cache items yield a null task rather than an error. Media items
        // that DrmLicenseManager does not support throw instead.
        if (!(cacheItemPlugin instanceof MediaCacheItemPluginInterface)) {
            task = null;
        } else {
            // The instanceof check above guarantees this cast succeeds, and the support check
            // needs the media view of the item.
            final MediaCacheItemPluginInterface mediaCacheItemPlugin = (MediaCacheItemPluginInterface) cacheItemPlugin;
            if (!DrmLicenseManager.isSupportedItem(mediaCacheItemPlugin)) {
                throw UnsupportedMediaItemException.forUnsupportedItem(mediaCacheItemPlugin);
            }

            task = CachedMediaDownloadTask.create(mediaCacheItemPlugin);
        }
        return task;
    }

    // Requesting item details

    @Override
    public final void requestItemDetails(
        final MediaDownloadItem item,
        final MediaAuthenticationObject authenticationObject,
        final GenericFutureListener<MediaDownloadRequestInformation, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RequestCacheMediaItem for details, ")
            .append("item:").append(item)
            .toString();

        // Looks the item up in the cache by the authentication object's content URL; the result
        // comes back through the callbacks of this listener, not as a return value.
        Core.getInstance().getCacheManager().requestCacheMediaItem(authenticationObject.getContentUrl(), new CacheManager.CacheMediaItemListener() {
            @Override
            public void onCacheItemReady(final CachedMediaItem cachedMediaItem) {
                // Side-loaded text tracks come from the authentication object and the media tracks
                // from the cached item; both go into the download request.
                final SideLoadedTextTrack[] playbackItemTracks = SideLoadedTrackFactory.getSideLoadedTracks(authenticationObject);
                final List<MediaTrack> mediaTracks = cachedMediaItem.getTracks();
                try {
                    final MediaDownloadRequestInformation downloadRequest;
                    // The inner catch reports a failed build to the listener and rethrows, so the
                    // outer catch also logs it; the outer catch also logs anything thrown by
                    // listener.onSuccess, which is declared to throw.
                    try {
                        downloadRequest =
                            ExoPlayerDownloadRequest.create(item, authenticationObject, mediaTracks, playbackItemTracks);
                    } catch (Exception e) {
                        listener.onError(item, new PluginDownloaderErrorInfo$Builder(
                            PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR)
                            .setException(e)
                            .setErrorDescription("Could not build download request for '" + item + "'")
                            .build());
                        // Rethrown so the outer catch logs the message; onSuccess is then skipped
                        // because downloadRequest was never assigned, and execution still reaches
                        // the release below.
                        throw e;
                    }
                    listener.onSuccess(item, downloadRequest);
                } catch (Exception e) {
                    CoreManager.aLog().e("Can not propagate event:" + e.getMessage());
                }
                // Release the cached media item
                cachedMediaItem.release();
            }

            @Override
            public void onCacheItemUnavailable(final CoreError cachedMediaItemError) {
                // No cached item exists on this path, so there is nothing to release; the core
                // error is wrapped with a description naming the item.
                final PluginDownloaderErrorInfo errorInfo =
                    new PluginDownloaderCppCoreErrorInfo$Builder(cachedMediaItemError)
                        .setErrorDescription("Cached item '" + item + "' not available")
                        .build();
                listener.onError(item, errorInfo);
            }
        });
    }

    // DRM licenses

    @Override
    public final void requestCachedItemLicense(
        final MediaCacheItemPluginInterface cacheLicensePlugin,
        final MediaAuthenticationObject authenticationObject,
        final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RequestCachedItemLicense:").append(cacheLicensePlugin)
            .toString();

        // The license URL goes to the license handler, while the content URL feeds the sample
        // loader.
        final String licenseUrl = authenticationObject.getLicenseUrl();
        final String contentUrl = authenticationObject.getContentUrl();
        // The remote URL is passed to the license handler as its event media id.
        final String eventMediaId = cacheLicensePlugin.getRemoteUrl();
        // The cast throws ClassCastException for a plugin that is not also a MediaItem; the item
        // id serves as the DRM scheme init data for both the loader and the handler.
        final String drmSchemeInitData = DrmLicenseManager.getItemId((MediaItem) cacheLicensePlugin);
        final UUID drmUuid = DrmLicenseManager.getDrmUuid(cacheLicensePlugin);
        // The DRM scheme UUID picks the branch: Widevine is handled here, while PlayReady and any
        // other UUID throw to the caller instead of reaching the listener.
        if (DrmLicenseManager.isWidevine(drmUuid)) {
            final LicenseRequestHandler licenseRequester =
                new LicenseRequestHandler(listener, eventMediaId, drmSchemeInitData, licenseUrl);

            // The loader is built around the handler, so license results reach the listener
            // through LicenseRequestHandler rather than from this method.
            final DashSampleLoader sampleLoader = DashSampleLoader.create(licenseRequester);
            try {
                final LibraryManager libraryManager = LibraryManager.getInstance();
                sampleLoader.prepare(libraryManager.getRegisteredContext(), contentUrl, drmSchemeInitData);
            } catch (IOException e) {
                // Only an IOException from prepare becomes a license failure; other exceptions
                // propagate to the caller.
                listener.onLicenseRequestFailed(new PluginDownloaderErrorInfo$Builder(
                    PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR)
                    .setException(e)
                    .setErrorDescription("Exception while fetching Widevine Drm Init Data")
                    .build());
            }
        } else if (DrmLicenseManager.isPlayReady(drmUuid)) {
            throw UnimplementedDrmException.forUuid(DrmSchemeIds.PLAYREADY_UUID);

        } else {
            throw UnsupportedDrmException.forUnsupportedUuid(drmUuid);
        }
    }

    @Override
    public final void requestCachedItemStatus(
        final MediaCacheItemPluginInterface cacheItemStatusPlugin,
        final GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RequestCacheMediaItem for status, ")
            .append("item:").append(cacheItemStatusPlugin)
            .toString();

        // The model pairs the plugin with the caller's listener; both callbacks below report
        // through it.
        final PluginDownloaderFutureListenerModel<MediaCacheItemPluginStatusInterface> model =
            new PluginDownloaderFutureListenerModel<>(cacheItemStatusPlugin, listener);

        // Status is looked up by the plugin's remote URL, whereas requestItemDetails uses the
        // authentication object's content URL.
        Core.getInstance().getCacheManager().requestCacheMediaItem(cacheItemStatusPlugin.getRemoteUrl(), new CacheManager.CacheMediaItemListener() {
            @Override
            public void onCacheItemReady(final CachedMediaItem cachedMediaItem) {
                // Protected items get a CachedMediaLicense built from their DRM UUID and item id;
                // unprotected ones just wrap the cached item.
                final MediaItemLicenseBase cachedItemStatus =
                    cacheItemStatusPlugin.isProtected()
                        ? CachedMediaLicense.createFromCachedItem(
                            DrmLicenseManager.getDrmUuid(cacheItemStatusPlugin),
                            DrmLicenseManager.getItemId((MediaItem) cacheItemStatusPlugin),
                            cachedMediaItem)
                        : MediaItemLicenseBase.wrap(cachedMediaItem);

                model.onSuccess(cacheItemStatusPlugin, cachedItemStatus);
            }

            @Override
            public void onCacheItemUnavailable(final CoreError cachedMediaItemError) {
                final PluginDownloaderErrorInfo errorInfo =
                    new PluginDownloaderCppCoreErrorInfo$Builder(cachedMediaItemError)
                        .setErrorDescription("Cached item '" + cacheItemStatusPlugin + "' not available")
                        .build();
                model.onError(cacheItemStatusPlugin, errorInfo);
            }
        });
    }

    @Override
    public final void purgeCachedItemLicense(
        final MediaCacheItemPluginInterface cacheLicensePlugin,
        final GenericFutureListener<Void, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("PurgeCachedItemLicense:").append(cacheLicensePlugin)
            .toString();

        final PluginDownloaderFutureListenerModel<Void> model =
            new PluginDownloaderFutureListenerModel<>(cacheLicensePlugin, listener);

        // If content not secured, no need to handle licenses. Otherwise, remove licenses
        final UUID contentDrmUuid = DrmLicenseManager.getDrmUuid(cacheLicensePlugin);
        // A null DRM UUID means the item has no license to purge, so success is reported at once
        // without touching a license store.
        if (contentDrmUuid == null) {
            model.onSuccess(this, null);
            return;
        }

        final String drmSchemeInitData = DrmLicenseManager.getItemId((MediaItem) cacheLicensePlugin);
        // Removal runs on the default store for the item's scheme and reports its outcome through
        // the returned checker instead of throwing.
        final LicenseRemovalChecker drmResult =
            DrmLicenseManager.createWithDefaultStore(contentDrmUuid).removeLicense(drmSchemeInitData);

        // A null or empty message counts as success; any text is copied into the error
        // description.
        if (TextUtils.isEmpty(drmResult.getMessage())) {
            model.onSuccess(this, null);

        } else {
            final PluginDownloaderErrorInfo errorInfo = new PluginDownloaderErrorInfo$Builder(
                PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR)
                .setErrorDescription("Could not purge license for '" + drmSchemeInitData
                    + "', reason:" + drmResult.getMessage())
                .build();

            model.onError(this, errorInfo);
        }
    }

    @Override
    public final void purgeAllCachedItemLicenses(
        final GenericFutureListener<Void, PluginDownloaderErrorInfo> listener) {

        // No single item is involved here, so the model is built with a null origin.
        final PluginDownloaderFutureListenerModel<Void> model =
            new PluginDownloaderFutureListenerModel<>(null, listener);

        // Remove all licenses
        final HashMap<UUID, LicenseRemovalChecker[]> drmStoresStatuses = buildLicenseStatusMap();
        // buildLicenseStatusMap has already removed the licenses by this point, and the map holds
        // each scheme's results; an error in any of them fails the whole call, with all messages
        // joined.
        if (LicenseRemovalChecker.hasErrors(drmStoresStatuses)) {
            final PluginDownloaderErrorInfo errorInfo = new PluginDownloaderErrorInfo$Builder(
                PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR)
                .setErrorDescription("Could not purge licenses for all items, reason:"
                    + LicenseRemovalChecker.joinAllMessages(drmStoresStatuses))
                .build();
            model.onError(this, errorInfo);
        } else {
            model.onSuccess(this, null);
        }
    }

    // Cache items

    @Override
    public final void requestCachedItemStatus(
        final CacheItemPluginInterface cacheItemPlugin,
        final GenericFutureListener<CacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RequestCachedItemStatus:").append(cacheItemPlugin)
            .toString();

        // The cast throws ClassCastException for a plain cache item, unlike createDownloadTask,
        // which returns null; the anonymous listener only forwards the media-specific result to
        // the caller's wider-typed listener.
        this.requestCachedItemStatus((MediaCacheItemPluginInterface) cacheItemPlugin,
            new GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo>() {
                @Override
                public void onSuccess(final Object origin, MediaCacheItemPluginStatusInterface status) throws Exception {
                    listener.onSuccess(origin, status);
                }

                @Override
                public void onError(final Object origin, PluginDownloaderErrorInfo errorInfo) {
                    listener.onError(origin, errorInfo);
                }
            });
    }

    @Override
    public final void removeCachedItem(
        final CacheItemPluginInterface cacheItemPlugin,
        final GenericFutureListener<CacheItemPluginInterface, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RemoveCachedItem:").append(cacheItemPlugin)
            .toString();

        final PluginDownloaderFutureListenerModel<CacheItemPluginInterface> model =
            new PluginDownloaderFutureListenerModel<>(cacheItemPlugin, listener);

        if (!(cacheItemPlugin instanceof MediaCacheItemPluginInterface)) {
            CoreManager.aLog().w("Item is not an instance of the MediaCacheItemPluginInterface");
            return;
        }

        // Licenses are removed only for protected items whose DRM UUID is known; the cache entry
        // is purged in every case that reaches this point.
        final MediaCacheItemPluginInterface cacheLicensePlugin = (MediaCacheItemPluginInterface) cacheItemPlugin;
        if (cacheLicensePlugin.isProtected()) {
            final UUID contentDrmUuid = DrmLicenseManager.getDrmUuid(cacheLicensePlugin);
            final String drmSchemeInitData = DrmLicenseManager.getItemId((MediaItem) cacheLicensePlugin);

            // Remove license
            if (contentDrmUuid != null) {
                DrmLicenseManager.createWithDefaultStore(contentDrmUuid).removeLicense(drmSchemeInitData);
            }
        }

        final CacheManager cacheManager = Core.getInstance().getCacheManager();
        cacheManager.purgeCachedItem(cacheItemPlugin.getRemoteUrl());

        model.onSuccess(cacheItemPlugin);
    }

    @Override
    public final void removeAllCachedItems(
        final List<CacheItemPluginInterface> cacheItemPluginList,
        final GenericFutureListener<Void, PluginDownloaderErrorInfo> listener) {

        new StringBuilder()
            .append("RemoveAllCachedItems:").append(cacheItemPluginList)
            .toString();

        final PluginDownloaderFutureListenerModel<Void> model =
            new PluginDownloaderFutureListenerModel<>(cacheItemPluginList, listener);

        // Remove all licenses
        buildLicenseStatusMap();
        // Licenses for every supported scheme are removed before the whole cache is purged, and
        // success is then reported with the list as origin.
        final CacheManager cacheManager = Core.getInstance().getCacheManager();
        cacheManager.purgeAllCachedItems();

        model.onSuccess(cacheItemPluginList, null);
    }

    // Core

    @Override
    public final String getId() {
        return "EXOPLAYER";
    }

    @Override
    public final String getVersion() {
        return "1.5.9";
    }

    // Internal methods

    private static HashMap<UUID, LicenseRemovalChecker[]> buildLicenseStatusMap() {
        // Calling this removes every license in each supported scheme's default store and keeps
        // the per-scheme result arrays keyed by UUID; an empty supported list yields an empty map.
        final UUID[] supportedUuids = DrmLicenseManager.getSupportedUuids();
        final HashMap<UUID, LicenseRemovalChecker[]> mediaItemLicenseStatusMap = new HashMap<>();
        for (UUID supportedUuid : supportedUuids) {
            final DrmLicenseManager drmAgent = DrmLicenseManager.createWithDefaultStore(supportedUuid);
            mediaItemLicenseStatusMap.put(supportedUuid, drmAgent.removeAllLicenses());
        }
        return mediaItemLicenseStatusMap;
    }

    @Override
    public final List<MediaContainerDescriptor> getSupportedMediaContainers() {
        // Uses the container list from ExoPlayerVstbPlugin rather than keeping its own.
        return ExoPlayerVstbPlugin.getSupportedMediaContainers();
    }
}
