/*
 * Turns download manager callbacks into analytics events and logs each one asynchronously through
 * the EventLoggerManager singleton. Each handled callback builds an event and fills it in one of
 * two ways: populateDownloadEventInfo adds both download details and content details, while
 * getDownloadEventContentParam alone is used for authorization and license events. Cache state
 * changes map to events as follows: Downloading becomes a resume, Paused a pause and Downloaded a
 * complete. Many callbacks are left empty. The class keeps no state of its own, and its helpers
 * are static.
 */
package com.ixletor.vstb.eventlogger.hidden.utils;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.client.events.ErrorEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadCompleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadManualDeleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadPauseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadResumeEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DownloadSuspendEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DrmLicenseRequestEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DrmLicenseRetrievedEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.MediaAuthenticationSuccessEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentAudioParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentSubtitleParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.DownloadContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.DownloadEventProperties;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads event logger. 
 * This event logger is for EventListener downloads specific events. 
 */
public class DownloadEventLogger implements MediaDownloadManagerListener {
	/**
	 * Queue lifecycle callbacks are received but log nothing.
	 */
	@Override
	public void onMediaDownloadQueueStarted() {
	}

	@Override
	public void onMediaDownloadQueueStopped() {
	}

	@Override
	public void onMediaDownloadDetailsRequestSucceeded(MediaDownloadItem requestToken, MediaDownloadRequestInformation requestInformation) {
	}

	@Override
	public void onMediaDownloadDetailsRequestFailed(MediaDownloadItem requestToken, ErrorInfo errorInfo) {
		// Only the error is attached here, with no download or content fields, because this
		// callback supplies a MediaDownloadItem rather than the MediaCacheItem the populate helper
		// needs.
		ErrorEvent errorEvent = new ErrorEvent();
		errorEvent.setEventError(new EventErrorParam.Builder(errorInfo).build());
		EventLoggerManager.getInstance().logEventAsync(errorEvent);
	}

	@Override
	public void onMediaDownloadRequestEnqueued(MediaDownloadRequest requestToken, MediaCacheItem mediaCacheItem) {
		// A successful enqueue is reported as a download start, and the event carries the item's
		// tracks, URLs and content details.
		DownloadStartEvent downloadStartEvent = new DownloadStartEvent();
		populateDownloadEventInfo(downloadStartEvent, mediaCacheItem);

		EventLoggerManager.getInstance().logEventAsync(downloadStartEvent);
	}

	@Override
	public void onMediaDownloadRequestEnqueueFailed(MediaDownloadRequest requestToken, ErrorInfo errorInfo) {
		ErrorEvent errorEvent = new ErrorEvent();
		errorEvent.setEventError(new EventErrorParam.Builder(errorInfo).build());
		// The callback gives no cache item, so a MediaCacheItemInternal is built from the request
		// token so the error event can carry the same download and content fields as other
		// download events.
		populateDownloadEventInfo(errorEvent, new MediaCacheItemInternal(requestToken));
		EventLoggerManager.getInstance().logEventAsync(errorEvent);
	}

	@Override
	public void onMediaDownloadSuspended(MediaCacheItem mediaCacheItem, DownloadSuspendReason reason) {
		// The suspend reason is not recorded; only the item details go into the event.
		DownloadSuspendEvent downloadSuspendEvent = new DownloadSuspendEvent();
		populateDownloadEventInfo(downloadSuspendEvent, mediaCacheItem);
		EventLoggerManager.getInstance().logEventAsync(downloadSuspendEvent);

	}

	@Override
	public void onMediaDownloadFailed(MediaCacheItem mediaCacheItem, ErrorInfo errorInfo) {
		ErrorEvent downloadErrorEvent = new ErrorEvent();
		downloadErrorEvent.setEventError(new EventErrorParam.Builder(errorInfo).build());
		populateDownloadEventInfo(downloadErrorEvent, mediaCacheItem);
		EventLoggerManager.getInstance().logEventAsync(downloadErrorEvent);
	}

	@Override
	public void onMediaCacheItemStateChanged(MediaCacheItem mediaCacheItem, CachedState cachedState) {
		// Only three states produce events, and every other CachedState falls to default and logs
		// nothing.
		switch (cachedState) {
		case Downloading:
			DownloadResumeEvent downloadResumeEvent = new DownloadResumeEvent();
			populateDownloadEventInfo(downloadResumeEvent, mediaCacheItem);
			EventLoggerManager.getInstance().logEventAsync(downloadResumeEvent);
			break;
		case Paused:
			// A null item in the Paused case logs nothing. The Downloading and Downloaded branches
			// require a non-null item, since populateDownloadEventInfo calls its getters directly.
			if (mediaCacheItem != null) {
				DownloadPauseEvent downloadPauseEvent = new DownloadPauseEvent();
				populateDownloadEventInfo(downloadPauseEvent, mediaCacheItem);
				EventLoggerManager.getInstance().logEventAsync(downloadPauseEvent);
			}
			break;
		case Downloaded:
			DownloadCompleteEvent downloadCompleteEvent = new DownloadCompleteEvent();
			populateDownloadEventInfo(downloadCompleteEvent, mediaCacheItem);
			EventLoggerManager.getInstance().logEventAsync(downloadCompleteEvent);
			break;
		default:
			break;
		}
	}

	/**
	 * Progress updates are not logged.
	 */
	@Override
	public void onMediaCacheItemDownloadProgressUpdated(MediaCacheItem mediaCacheItem, long downloadedBytes, float downloadedPercentage) {
	}

	@Override
	public void onMediaCacheItemRemoved(MediaCacheItem mediaCacheItem) {
		// A removal is logged as a manual delete. onMediaCacheItemPurged logs this same event
		// type, so the two cannot be told apart by event type alone.
		DownloadManualDeleteEvent downloadManualDeleteEvent = new DownloadManualDeleteEvent();
		populateDownloadEventInfo(downloadManualDeleteEvent, mediaCacheItem);
		EventLoggerManager.getInstance().logEventAsync(downloadManualDeleteEvent);
	}

	@Override
	public void onAllMediaCacheItemsRemoved() {
	}

	@Override
	public void onPluginContentPurged(List<MediaCacheItem> purgedItems) {
	}

	@Override
	public void onMediaCacheItemPurged(MediaCacheItem purgedItem) {
		DownloadManualDeleteEvent downloadManualDeleteEvent = new DownloadManualDeleteEvent();
		populateDownloadEventInfo(downloadManualDeleteEvent, purgedItem);
		EventLoggerManager.getInstance().logEventAsync(downloadManualDeleteEvent);
	}

	@Override
	public void onAllMediaCacheItemsPurged() {
	}

	@Override
	public void onMediaCacheItemFileSystemFailure(MediaCacheItem mediaCacheItem, ErrorInfo errorInfo) {
	}

	@Override
	public void onMediaCacheItemRightsPurged(MediaCacheItem mediaCacheItem) {
	}

	@Override
	public void onAllMediaCacheItemRightsPurged() {
	}

	@Override
	public void onMediaCacheItemAuthorized(MediaCacheItem mediaCacheItem) {
		// Authorization and license events carry only the content parameter, without the track and
		// URL fields that populateDownloadEventInfo adds.
		MediaAuthenticationSuccessEvent mediaAuthenticationSuccessEvent = new MediaAuthenticationSuccessEvent();
		mediaAuthenticationSuccessEvent.setContent(getDownloadEventContentParam(mediaCacheItem));
		EventLoggerManager.getInstance().logEventAsync(mediaAuthenticationSuccessEvent);
	}

	@Override
	public void onMediaCacheLicenseRequested(MediaCacheItem mediaCacheItem) {
		// License events are skipped for content whose DRM type is NONE. The call chain requires
		// the item, its container descriptor and its DRM description to be non-null.
		if (mediaCacheItem.getMediaContainerDescriptor().getDrmDescription().getType() != DRMType.NONE) {
			DrmLicenseRequestEvent drmLicenseRequestEvent = new DrmLicenseRequestEvent();
			drmLicenseRequestEvent.setContent(getDownloadEventContentParam(mediaCacheItem));
			EventLoggerManager.getInstance().logEventAsync(drmLicenseRequestEvent);
		}
	}

	@Override
	public void onMediaCacheLicenseAcquired(MediaCacheItem mediaCacheItem, LicenseState licenseState) {
		// This uses the same DRM filter as the request callback, and the LicenseState is not
		// included in the event.
		if (mediaCacheItem.getMediaContainerDescriptor().getDrmDescription().getType() != DRMType.NONE) {
			DrmLicenseRetrievedEvent drmLicenseRetrievedEvent = new DrmLicenseRetrievedEvent();
			drmLicenseRetrievedEvent.setContent(getDownloadEventContentParam(mediaCacheItem));
			EventLoggerManager.getInstance().logEventAsync(drmLicenseRetrievedEvent);
		}
	}

	@Override
	public void onMediaVerificationComplete(MediaVerificationResponse response) {
	}

	/**
	 * This method helps to generate ContentParam for downloads.
	 *
	 */

	public static ContentParam getDownloadEventContentParam(MediaCacheItem mediaCacheItem) {
		// A null item returns null, so callers get an event whose content is null rather than an
		// exception. Content type and delivery method are fixed for every download:
		// PreRecordedVideo delivered by download.
		ContentParam content = null;
		if (mediaCacheItem == null) {
			content = null;
		} else {
			content = new ContentParam();
			content.setContentID(mediaCacheItem.getEventMediaId());
			content.setSource(mediaCacheItem.getPluginId());
			content.setContentType(ContentParam.ContentType.PreRecordedVideo);
			content.setDeliveryMethod(ContentParam.ContentDeliveryMethod.download);
			content.setUrl(mediaCacheItem.getRemoteUrl());

			// The descriptor must be non-null here, because it supplies both the delivery protocol
			// (its media format) and the DRM description.
			final MediaContainerDescriptor containerDescriptor = mediaCacheItem.getMediaContainerDescriptor();
			content.setDeliveryProtocol(containerDescriptor.getMediaFormat());

			content.setDrmDescription(containerDescriptor.getDrmDescription());
		}
		return content;
	}

	/**
	 * This method fills the DownloadContentParam and ContentParam of a download event.
	 * 
	 */

	private static void populateDownloadEventInfo(DownloadEventProperties eventProperties, MediaCacheItem mediaCacheItem) {

		// mediaCacheItem must be non-null, since every field is read from it without a check. Null
		// or empty track lists become null descriptions rather than empty lists.
		DownloadContentParam downloadContentParam = new DownloadContentParam();
		downloadContentParam.setAudioDescription(getReportingAudioTracks(mediaCacheItem.getAudioTracks()));
		downloadContentParam.setDownloadUID(mediaCacheItem.getUniqueId());
		downloadContentParam.setDownloadUrl(mediaCacheItem.getRemoteUrl());
		downloadContentParam.setLocalUrl(mediaCacheItem.getLocalUrl());
		downloadContentParam.setSubtitleDescription(getReportingSubtitleTracks(mediaCacheItem.getVisualTextTracks()));

		// With no video track the video variant is left unset; otherwise it is set to the track's
		// bitrate.
		final MediaDownloadVideoTrack mediaDownloadVideoTrack = mediaCacheItem.getVideoTrack();
		if (mediaDownloadVideoTrack != null) {
			downloadContentParam.setVideoVariant(mediaDownloadVideoTrack.getBitrate());
		}

		// The content param is built separately by getDownloadEventContentParam, so the download
		// fields and content fields come from the same item but sit in two objects on the event.
		eventProperties.setDownloadContent(downloadContentParam);
		eventProperties.setContent(getDownloadEventContentParam(mediaCacheItem));

	}

	/**
	 * Maps each subtitle track to its language code and URI, keeping list order. A null or empty
	 * input returns null, not an empty list.
	 */
	private static List<ContentSubtitleParam> getReportingSubtitleTracks(List<MediaDownloadVisualTextTrack> subtitleTrackList) {
		List<ContentSubtitleParam> result = null;
		if (subtitleTrackList != null && !subtitleTrackList.isEmpty()) {
			result = new ArrayList<ContentSubtitleParam>();
			for (MediaDownloadVisualTextTrack subtitleTrack : subtitleTrackList) {
				result.add(new ContentSubtitleParam(subtitleTrack.getLanguageCode(), subtitleTrack.getUri()));
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * This mapper has the same shape as the subtitle one, but each entry also carries the bitrate
	 * as a decimal string; for example, a bitrate of 128000 becomes "128000".
	 */
	private static List<ContentAudioParam> getReportingAudioTracks(List<MediaDownloadAudioTrack> audioTrackList) {
		List<ContentAudioParam> result = null;
		if (audioTrackList != null && !audioTrackList.isEmpty()) {
			result = new ArrayList<ContentAudioParam>();
			for (MediaDownloadAudioTrack audioTrack : audioTrackList) {
				result.add(new ContentAudioParam(Integer.toString(audioTrack.getBitrate()), audioTrack.getLanguageCode(), audioTrack.getUri()));
			}
		} else {
			result = null;
		}
		return result;
	}
}
