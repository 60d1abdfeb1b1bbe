/*
 * Runs one media cache item as a download through the core cache manager's CachedMediaItem, keyed
 * by the item's remote URL. The cached item is looked up at construction. If it is absent, start
 * requests it asynchronously and attaches a CachedItemListener once it is ready. That listener
 * then relays core events to the listener given to setListener. The stopRequested flag is shared
 * between pause, cancel and the asynchronous callbacks, so a stop that lands before the item
 * exists keeps the tracks from starting. requestLicense drives DRM license acquisition separately,
 * through LicenseCallback and DashSampleLoader.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo$Builder;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import android.content.Context;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CacheManager.CacheMediaItemListener;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.download.CachedMediaItem.CacheStatus;
import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface.DownloaderTaskPluginListener;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPBaseTrack;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadTaskPluginInterface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * MediaDownloadTaskPluginInterface implementation that downloads media items
 * through the core cache manager.
 *
 * @see MediaDownloadTaskPluginInterface
 *
 */
public final class CachedMediaDownloadTask implements MediaDownloadTaskPluginInterface {

	MediaCacheItemPluginInterface              mediaCacheItem;
	/**
	 * Null until the cache manager has the item; getProgress, getCachedBytes, start, pause, cancel
	 * and cleanup all branch on that.
	 */
	CachedMediaItem                            cachedItem;
	/**
	 * Read directly by CachedItemListener, so a listener set here receives every relayed core
	 * event.
	 */
	DownloaderTaskPluginListener               listener;
	/**
	 * Set by pause and cancel only while no cached item exists, and cleared by start. The
	 * asynchronous callbacks in start read it.
	 */
	boolean                                    stopRequested;

	private CachedMediaDownloadTask ( MediaCacheItemPluginInterface mediaCacheItem )
	{
		this.mediaCacheItem = mediaCacheItem;
		// A synchronous lookup that may yield null; in that case start fetches the item later.
		cachedItem = Core.getInstance().getCacheManager().getCachedMediaItem(mediaCacheItem.getRemoteUrl());
		// Attaches only when an item exists; a listener already set on a shared item is replaced
		// so that this task receives its events.
		attachListener();
	}

	public static CachedMediaDownloadTask create(MediaCacheItemPluginInterface mediaCacheItem){
		return new CachedMediaDownloadTask(mediaCacheItem);
	}

	@Override
	public final void requestLicense (MediaAuthenticationObject				authObject,
	                                  final DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> listener )
	{
		// Started is signalled before any branch, so the unsupported cases below throw after the
		// listener has already seen onLicenseRequestStarted.
		listener.onLicenseRequestStarted();

		if(mediaCacheItem.isProtected())
		{
			String licenseUrl = authObject.getLicenseUrl();
			final String contentUrl = authObject.getContentUrl();
			String itemId = DrmLicenseManager.getItemId((MediaItem) mediaCacheItem);
			final UUID drmSchemeUuid = DrmLicenseManager.getDrmUuid(mediaCacheItem);

			final LicenseCallback  licenseCallback;

			// Only Widevine gets a callback. PlayReady and unknown schemes throw, so the loader
			// below runs only for Widevine.
			if (DrmLicenseManager.isWidevine(drmSchemeUuid))
			{
				licenseCallback = new LicenseCallback(this, listener, licenseUrl, itemId);
			}
			else if (DrmLicenseManager.isPlayReady(drmSchemeUuid))
			{
				throw UnimplementedDrmException.forUuid(DrmSchemeIds.PLAYREADY_UUID);
			}
			else throw UnsupportedDrmException.forUnsupportedUuid(drmSchemeUuid);

			// The loader is built around licenseCallback, whose setUrl and notifyKeySetResult
			// report to listener. Only an IOException from prepare is reported here, as a license
			// failure carrying the exception.
			DashSampleLoader loader = DashSampleLoader.create(licenseCallback);
			try
			{
				Context registeredContext = LibraryManager.getInstance().getRegisteredContext();
				loader.prepare(registeredContext, contentUrl, itemId);
			}
			catch (final IOException e)
			{
				listener.onLicenseRequestFailed(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR)
						.setException(e).build());
			}

		}
		else if(DrmLicenseManager.isAdaptiveStreamItem(mediaCacheItem))
		{
			// Unprotected adaptive items complete at once with the current cachedItem wrapped and
			// a false flag, without contacting a license server.
			listener.onLicenseRequestComplete(MediaItemLicenseBase.wrap(cachedItem), false);
		}
		else throw UnsupportedMediaItemException.forUnsupportedItem(mediaCacheItem);
	}

	@Override
	public final void setListener ( DownloaderTaskPluginListener listener )
	{
		this.listener = listener;
	}

	@Override
	public final DownloaderTaskPluginListener getListener ()
	{
		return listener;
	}

	@Override
	public final float getProgress ()
	{
		return cachedItem == null ?
				0f :
				cachedItem.getProgress();
	}

	@Override
	public final long getCachedBytes ()
	{
		return cachedItem == null ?
				0 :
				cachedItem.getCachedSize();
	}
	
	@Override
	public final void start ()
	{
		// Cleared so that a start after an earlier pause can start tracks once the item arrives.
		stopRequested = false;

		new StringBuilder("Start with cached item:").append(cachedItem);
		if(cachedItem == null)
		{
			// The callbacks reach the task through this weak reference and do nothing once it has
			// been collected.
			final WeakReference<CachedMediaDownloadTask> reference = new WeakReference<CachedMediaDownloadTask>(this);
			Core.getInstance().getCacheManager().requestCacheMediaItem(mediaCacheItem.getRemoteUrl(), new CacheMediaItemListener()
			{
				@Override
				public void onCacheItemReady(CachedMediaItem item)
				{
					CachedMediaDownloadTask task = reference.get();
					if(task != null){
						// Assigned and given a listener before startTracks, which calls methods on
						// cachedItem and needs core events routed to this task.
						cachedItem = item;

						attachListener();

						// A pause or cancel during the wait keeps the item and its listener but
						// does not start tracks.
						if (!task.stopRequested)
						{
							task.startTracks();
						}
					}
				}

				@Override
				public void onCacheItemUnavailable(CoreError error)
				{
					CachedMediaDownloadTask task = reference.get();
					// Skipped after a stop request, because pause or cancel has already told the
					// listener that the task is inactive.
					if (task != null && !task.stopRequested)
					{
						DownloaderTaskPluginListener persistentListener = task.getListener();
						if (persistentListener != null){
							PluginDownloaderCppCoreErrorInfo$Builder errorBuilder = new PluginDownloaderCppCoreErrorInfo$Builder(error).setErrorDescription("Cached item '" + mediaCacheItem + "' not available");
							persistentListener.onNotActive(errorBuilder.build());
						}
					}
				}
			});
		}
		else
		{
			final CacheStatus cacheStatus = cachedItem.getCacheStatus();
			new StringBuilder("Status:").append(cacheStatus);
			// COMPLETE does nothing and fires no callback. NONE starts fresh tracks, and any other
			// status resumes the existing download.
			switch(cacheStatus)
			{
				case COMPLETE:
					break;

				case NONE:
					new StringBuilder("Initiate:").append(mediaCacheItem);
					startTracks();
					break;

				default:
					new StringBuilder("Start/Resume:").append(mediaCacheItem);
					cachedItem.resume();
					break;
			}
		}
	}

	/**
	 * Requires a non-null cachedItem and non-null track lists. Video, audio and subtitle tracks
	 * without a URI go into one list that is started together; subtitles with a URI are started
	 * one by one afterwards. Null entries are logged and skipped. For example, one video, two
	 * audio tracks, subtitle A with an empty URI and subtitle B with a URI give one start call
	 * with four tracks, then one SUBTITLE start for B.
	 */
	void startTracks()
	{
		MediaDownloadVideoTrack vt = mediaCacheItem.getVideoTrack();
		List<MediaDownloadAudioTrack> at = mediaCacheItem.getAudioTracks();
		List<MediaDownloadVisualTextTrack> vtt = mediaCacheItem.getVisualTextTracks();

		List<MediaTrack> mediaTracks = new ArrayList<MediaTrack>();

		{
			new StringBuilder("Video track:").append(vt);
			if(vt != null)
				mediaTracks.add(MediaDownloadCPPBaseTrack.getMediaTrackFromParcelable(vt));
			else CoreManager.aLog().w("Provided Video track is null");
		}

		for(MediaDownloadAudioTrack track : at)
		{
			new StringBuilder("Audio tracks:").append(track);
			if(track != null)
				mediaTracks.add(MediaDownloadCPPBaseTrack.getMediaTrackFromParcelable(track));
			else CoreManager.aLog().w("Provided Audio track is null");
		}

		List<MediaDownloadVisualTextTrack> additionalSubtitles = new ArrayList<MediaDownloadVisualTextTrack>();
		for(MediaDownloadVisualTextTrack track : vtt)
		{
			new StringBuilder("Visual Text tracks:").append(track);
			if(track != null)
			{
				// TextUtils.isEmpty is also true for null, so a track with no URI joins the main
				// list.
				if(TextUtils.isEmpty(track.getUri()))
				{
					mediaTracks.add(MediaDownloadCPPBaseTrack.getMediaTrackFromParcelable(track));
				}
				else
				{
					additionalSubtitles.add(track);
				}
			}
			else CoreManager.aLog().w("Provided Visual track is null");
		}

		cachedItem.start(mediaTracks);

		if(additionalSubtitles.isEmpty() == false)
		{
			additionalSubtitles.size();
			for(MediaDownloadVisualTextTrack track : additionalSubtitles)
				cachedItem.start(MediaTrackType.SUBTITLE, track.getId(), track.getUri(), track.getName(), track.getLanguageCode(), 0);
		}
	}

	@Override
	public final void pause ()
	{
		// With no item yet, nothing exists to relay a stop, so the listener is told directly. The
		// pending request still completes, but its callback will not start tracks.
		if(cachedItem == null)
		{
			stopRequested = true;

			if(listener != null)
				listener.onNotActive(null);
		}
		else
		{
			new StringBuilder("Pause:").append(mediaCacheItem);
			// Notice of the stop is left to the item's events, which CachedItemListener maps to
			// onNotActive(null).
			cachedItem.stop();
		}
	}

	@Override
	public final void cancel ()
	{
		new StringBuilder("MediaItem:").append(mediaCacheItem);
		// Mirrors pause. Without an item the flag is set and onCancelled is called here. With an
		// item, delete is issued and notice is left to its events, where onDownloadDeleted maps to
		// onCancelled.
		if(cachedItem == null)
		{
			CoreManager.aLog().w("CachedItem is null");
			stopRequested = true;
			if(listener != null)
			{
				listener.onCancelled();
			}
		}
		else
		{
			cachedItem.delete();
		}
	}

	@Override
	public final void cleanup ()
	{
		new StringBuilder("MediaItem:").append(mediaCacheItem);
		// Releases the item but leaves the cachedItem field set. With no item it only logs.
		if(cachedItem == null)
		{
			CoreManager.aLog().w("CachedItem is null");
		}
		else
		{
			cachedItem.release();
		}
	}

	/**
	 * Each call creates a fresh CachedItemListener around a new weak reference to this task; it
	 * does nothing while cachedItem is null.
	 */
	void attachListener()
	{
		if(cachedItem != null)
			cachedItem.setListener(new CachedItemListener(new WeakReference<CachedMediaDownloadTask>(this)));
	}
}
