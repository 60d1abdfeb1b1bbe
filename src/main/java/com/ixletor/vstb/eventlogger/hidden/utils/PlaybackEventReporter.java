/*
 * Builds playback analytics events for one playback item and hands each one to EventLoggerManager
 * for asynchronous logging. The player side calls the log methods as playback moves on. Each
 * method creates a concrete event and fills in content data from getBasicContentParam; most
 * playback events also get token, player and state data through attachPlaybackEventDetailedInfo.
 * Several things carry over between calls: a PlaybackEventToken created by
 * logPlaybackPrepareEvent, plugin names cached at start and seek, the last loaded playback state
 * and content duration, the active variant, pending task ids and a seek flag. Prepare must run
 * before any event that uses the token, and start or a seek must run before buffering and variant
 * events are logged.
 */
package com.ixletor.vstb.eventlogger.hidden.utils;

import android.util.SparseArray;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.client.events.ErrorEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.EventErrorParam;
import com.ixletor.vstb.eventlogger.hidden.events.base.PlaybackBaseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.AdBreakCompleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.AdBreakStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.AdPlaybackCompleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.AdPlaybackProgressEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.AdPlaybackStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DrmLicenseRequestEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.DrmLicenseRetrievedEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.MediaAuthenticationSuccessEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackBufferingCompleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackBufferingStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackExternalViewingEndEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackExternalViewingStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackPauseEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackPrepareEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackProgressEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackResumeEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackSeekCompleteEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackSeekStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackSettingsUpdateEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackStartEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackTimeEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.PlaybackVariantChangeEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.AdvertisingParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlaybackStateParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.PlayerInformationParam;
import com.ixletor.vstb.eventlogger.hidden.events.property.PlaybackEventProperties;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class PlaybackEventReporter {

    /**
     * Held weakly, so the controller can be gone at any later call; every use re-reads it and
     * handles null, except the constructor.
     */
    private WeakReference<PlaybackController> mPlaybackControllerRef;

    /**
     * Captured once in the constructor; every content param built without an explicit item
     * describes this one.
     */
    private PlaybackItem mPlaybackItem;

    /**
     * Decides with mMediaSource how logPlaybackProgress turns markers into percent or position.
     */
    private MediaType mMediaType = MediaType.UNKNOWN;

    /**
     * Set only by logPlaybackVariantChangeEvent; getPlaybackStateParam copies its bandwidth into
     * each loaded-state snapshot.
     */
    private VariantSessionInformation mActivePlaybackVariant;

    /**
     * Starts non-null, so the buffering guard in practice depends on mAgentName, until
     * updateCachedPluginInformation overwrites it with whatever the plugin returns.
     */
    private String mPlayerName = "UNDEFINED";

    private String mPlayerVersion;

    private String mAgentVersion;

    private String mAgentName;

    /**
     * Null until logPlaybackPrepareEvent; attachPlaybackEventDetailedInfo and
     * logPlaybackStartEvent use it without a null check.
     */
    private PlaybackEventToken mEventToken = null;

    /**
     * Last snapshot taken while the controller was in a loaded state; it is returned as-is once
     * the controller has been released.
     */
    private PlaybackStateParam mCachedPlaybackState;

    /**
     * Long.MIN_VALUE means no positive duration has been seen yet; only values above zero are ever
     * stored.
     */
    private long mLastKnownValidContentDuration = Long.MIN_VALUE;

    /**
     * Maps an int event id to the UUID issued when a start event was logged, so the matching
     * complete event can reuse it.
     */
    private SparseArray<String> mPlaybackTaskIds;

    private PlayerProgressMarkerLogHelper mPlaybackMarkerLogHelper;

    private MediaSource mMediaSource;

    /**
     * True between seek start and seek complete; while set, logPlaybackProgress reports nothing.
     */
    private boolean mIsSeekingInProgress = false;


    public PlaybackEventReporter(WeakReference<PlaybackController> playbackControllerWeakReference) {
        mPlaybackControllerRef = playbackControllerWeakReference;
        // Dereferences the weak reference at once, so the controller must still be alive when the
        // reporter is built.
        mPlaybackItem = mPlaybackControllerRef.get().getPlaybackItem();
        mMediaSource = mPlaybackItem.getMediaSource();
        mMediaType = MediaType.UNKNOWN;
        mPlaybackTaskIds = new SparseArray<String>();

        // Without a media description the type stays UNKNOWN, which sends progress reports to the
        // position-only branch unless the source is LOCAL_FILE_SYSTEM or HTTP_STREAMING.
        if (mPlaybackItem.getMediaDescription() != null) {
            mMediaType = mPlaybackItem.getMediaDescription().getMediaType();
        }
    }

    public void setPlayerProgressMarkerLogHelper(PlayerProgressMarkerLogHelper playbackMarkerLogHelper) {
        mPlaybackMarkerLogHelper = playbackMarkerLogHelper;
    }

    public PlayerProgressMarkerLogHelper getPlayerProgressMarkerLogHelper() {
        return mPlaybackMarkerLogHelper;
    }

    public void logErrorEvent(ErrorInfo errorInfo) {
        ErrorEvent errorEvent = new ErrorEvent();
        errorEvent.setEventError(new EventErrorParam.Builder(errorInfo).build());

        errorEvent.setContent(getBasicContentParam(mPlaybackItem));

        // Error events may arrive before prepare has created a token, so token info is attached
        // only when one exists.
        if (mEventToken != null) {
            mEventToken.attachPlaybackEventInfo(errorEvent);
        }

        // The state may be null here if the controller is already gone and no loaded snapshot was
        // ever cached.
        errorEvent.setPlaybackState(getPlaybackStateParam());

        EventLoggerManager.getInstance().logEventAsync(errorEvent);
    }

    public void logPlaybackPrepareEvent() {
        // Each prepare replaces the token, so events after it carry the new token's info rather
        // than that of an earlier session.
        mEventToken = new PlaybackEventToken();
        PlaybackPrepareEvent playbackPrepareEvent = new PlaybackPrepareEvent();
        mEventToken.attachPlaybackEventInfo(playbackPrepareEvent);

        playbackPrepareEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(playbackPrepareEvent);
    }

    public void logPlaybackStartEvent() {
        // The start timestamp is stamped even when the controller is gone; logPlaybackTimeEvent
        // and the post-seek progress report check for it.
        mEventToken.generateStartTimestamp();

        PlaybackController playbackController = mPlaybackControllerRef.get();
        if (playbackController == null) {
            //playback failed to start, error will be reported instead
            CoreManager.aLog().w("Playback Controller has failed to start - will report error instead");

        } else {
            // Refreshing plugin info before attaching it makes this and later events report the
            // current player and agent names and versions.
            updateCachedPluginInformation(); //make sure important plugin info is cached for follow on events to report

            PlaybackStartEvent playbackStartEvent = new PlaybackStartEvent();
            attachPlaybackEventDetailedInfo(playbackStartEvent);
            EventLoggerManager.getInstance().logEventAsync(playbackStartEvent);
        }


    }

    public void logPlaybackPauseEvent() {
        PlaybackPauseEvent playbackPauseEvent = new PlaybackPauseEvent();
        attachPlaybackEventDetailedInfo(playbackPauseEvent);

        EventLoggerManager.getInstance().logEventAsync(playbackPauseEvent);
    }

    public void logPlaybackResumeEvent() {
        PlaybackResumeEvent playbackResumeEvent = new PlaybackResumeEvent();
        attachPlaybackEventDetailedInfo(playbackResumeEvent);

        EventLoggerManager.getInstance().logEventAsync(playbackResumeEvent);
    }

    public void logPlaybackTimeEvent(long watchedDuration) {
        // Time events are only meaningful after start, so both a token and its start timestamp are
        // required.
        if ((mEventToken != null) && (mEventToken.hasPlaybackTimestamp())) {
            PlaybackTimeEvent playbackTimeEvent = new PlaybackTimeEvent();
            attachPlaybackEventDetailedInfo(playbackTimeEvent);
            // If the controller is gone and no loaded snapshot exists,
            // attachPlaybackEventDetailedInfo leaves the state null, so an empty one is created to
            // hold the watched duration.
            if (playbackTimeEvent.getPlaybackState() == null) {
                playbackTimeEvent.setPlaybackState(new PlaybackStateParam());
            }
            playbackTimeEvent.getPlaybackState().setWatchedDuration(watchedDuration);
            EventLoggerManager.getInstance().logEventAsync(playbackTimeEvent);
        } else {
            CoreManager.aLog().w("Not logging playback time event as no start timestamp available");
        }

    }

    public void logPlaybackLicenseRequested(PlaybackItem playbackItem) {
        MediaContainerDescriptor containerDescriptor = playbackItem.getMediaContainerDescriptor();
        // Non-DRM content skips the license request event entirely; the container descriptor and
        // its DRM description are read without null checks.
        if(containerDescriptor.getDrmDescription().getType() != DRMType.NONE) {
            DrmLicenseRequestEvent drmValidationStartEvent = new DrmLicenseRequestEvent();
            drmValidationStartEvent.setContent(getBasicContentParam(playbackItem));
            EventLoggerManager.getInstance().logEventAsync(drmValidationStartEvent);
        }
    }

    public void logPlaybackLicenseRetrieved(PlaybackItem playbackItem) {
        MediaContainerDescriptor containerDescriptor = playbackItem.getMediaContainerDescriptor();
        // Mirrors logPlaybackLicenseRequested: only DRM-protected items report that a license was
        // retrieved.
        if(containerDescriptor.getDrmDescription().getType() != DRMType.NONE) {
            DrmLicenseRetrievedEvent drmLicenseRetrievedEvent = new DrmLicenseRetrievedEvent();
            drmLicenseRetrievedEvent.setContent(getBasicContentParam(playbackItem));
            EventLoggerManager.getInstance().logEventAsync(drmLicenseRetrievedEvent);
        }
    }

    public void logPlaybackProgress(long positionInMillis) {

        // Markers are held back during a seek; logPlaybackSeekEvent calls this again after seek
        // completion with the new position.
        if(!mIsSeekingInProgress && mPlaybackMarkerLogHelper != null) {
            //get list of markers that are pending to report and log it.
           List<Number> reportableMarkerList = mPlaybackMarkerLogHelper.getReportableMarkerList(positionInMillis);

            // One event is logged per pending marker, each with a freshly built state snapshot.
            if(reportableMarkerList != null) {
                for(Number marker : reportableMarkerList)
                {
                    PlaybackProgressEvent playbackProgressEvent = new PlaybackProgressEvent();
                    attachPlaybackEventDetailedInfo(playbackProgressEvent);


                    // Local files, any VIDEO item, and non-live HTTP streams count as on-demand.
                    // For example, markers [25, 50] at position 60000 give two events with percent
                    // 25 and 50, both at position 60000.
                    if(mMediaSource == MediaSource.LOCAL_FILE_SYSTEM
                            || mMediaType == MediaType.VIDEO
                            || (mMediaSource == MediaSource.HTTP_STREAMING && mMediaType != MediaType.VIDEO_LIVE )) {
                        //VOD content is reported in progress percentage
                        playbackProgressEvent.getPlaybackState().setProgressPercent(marker.intValue());
                        // For on-demand content the marker is a percentage, so the actual position
                        // is reported beside it.
                        playbackProgressEvent.getPlaybackState().setPlaybackPosition(positionInMillis);
                    } else if(mMediaSource == MediaSource.HTTP_STREAMING && mMediaType == MediaType.VIDEO_LIVE) {
                        //Live content is reported in playback position
                        playbackProgressEvent.getPlaybackState().setProgressPercent(0);
                        // For live HTTP streams the marker itself is the position; the percent is
                        // forced to 0 because it has no meaning there.
                        playbackProgressEvent.getPlaybackState().setPlaybackPosition(marker.longValue());
                    }
                    else {
                        // Any other source and type mix reports only the current position, with no
                        // percent set.
                        playbackProgressEvent.getPlaybackState().setPlaybackPosition(positionInMillis);
                    }

                    EventLoggerManager.getInstance().logEventAsync(playbackProgressEvent);
                }
            }

        }

    }

    /**
     * The parameter shadows the field, so content data comes from the item passed in, not the
     * reporter's own item.
     */
    public void logDrmValidationEvent(PlaybackItem mPlaybackItem) {
        MediaAuthenticationSuccessEvent mediaAuthenticationSuccessEvent = new MediaAuthenticationSuccessEvent();
        mediaAuthenticationSuccessEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(mediaAuthenticationSuccessEvent);
    }

    public void logAdBreakStartEvent() {
        AdBreakStartEvent adBreakStartEvent = new AdBreakStartEvent();
        // Break-level events carry an empty AdvertisingParam, since no single cue point applies to
        // the whole break.
        adBreakStartEvent.setAdvertising(new AdvertisingParam());
        adBreakStartEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(adBreakStartEvent);
    }


    /**
     * Ad events do not go through the token or playback state, so they can be logged before
     * prepare.
     */
    public void logAdBreakPlaybackStartEvent(CuePoint activeAd) {
        AdPlaybackStartEvent adPlaybackStartEvent = new AdPlaybackStartEvent();
        adPlaybackStartEvent.setAdvertising(getAdvertisingParam(activeAd));
        adPlaybackStartEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(adPlaybackStartEvent);
    }

    public void logAdBreakPlaybackCompleteEvent(CuePoint activeAd) {
        AdPlaybackCompleteEvent adPlaybackCompleteEvent = new AdPlaybackCompleteEvent();
        adPlaybackCompleteEvent.setAdvertising(getAdvertisingParam(activeAd));
        adPlaybackCompleteEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(adPlaybackCompleteEvent);
    }

    public void logAdBreakCompleteEvent() {
        AdBreakCompleteEvent adBreakCompleteEvent = new AdBreakCompleteEvent();
        adBreakCompleteEvent.setAdvertising(new AdvertisingParam());
        adBreakCompleteEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(adBreakCompleteEvent);
    }

    public void logAdBreakPlaybackProgressEvent(CuePoint activeAd, long adPlaybackDuration) {
        AdPlaybackProgressEvent playbackProgressEvent = new AdPlaybackProgressEvent();
        // The cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE wraps to a
        // different value.
        playbackProgressEvent.setAdProgressDuration((int)adPlaybackDuration);
        playbackProgressEvent.setAdvertising(getAdvertisingParam(activeAd));
        playbackProgressEvent.setContent(getBasicContentParam(mPlaybackItem));
        EventLoggerManager.getInstance().logEventAsync(playbackProgressEvent);
    }

    /**
     * Caches plugin name & version information so that later events can still report it
     * once the playback controller is no longer available.
     */
    private void updateCachedPluginInformation() {
        PlaybackController playbackController = mPlaybackControllerRef.get();
        if (playbackController != null) {
            PluginInformation pluginInformation = playbackController.getPluginInformation();

            if (pluginInformation != null) {
                //overwrite cached plugin information with latest - will be used by following events
                mPlayerName = pluginInformation.getPlayerName();
                mPlayerVersion = pluginInformation.getPlayerVersion();
                mAgentName = pluginInformation.getAgentName();
                mAgentVersion = pluginInformation.getAgentVersion();

            }
        }
    }

    private void attachPlaybackEventDetailedInfo(PlaybackBaseEvent playbackBaseEvent) {
        // Requires mEventToken to be set. The PlayerInformationParam read next is used without a
        // null check, so the event must already hold one.
        mEventToken.attachPlaybackEventInfo(playbackBaseEvent);
        PlayerInformationParam playerInformation = playbackBaseEvent.getPlayerInformation();
        playerInformation.setPlayerName(mPlayerName);
        playerInformation.setPlayerVersion(mPlayerVersion);
        playerInformation.setAgentName(mAgentName);
        playerInformation.setAgentVersion(mAgentVersion);
        // Content is always rebuilt from the reporter's own item, so its duration reflects the
        // controller's duration at this moment.
        playbackBaseEvent.setContent(getBasicContentParam(mPlaybackItem));

        PlaybackStateParam playbackStateParam = getPlaybackStateParam();
        playbackBaseEvent.setPlaybackState(playbackStateParam);
    }

    private PlaybackStateParam getPlaybackStateParam() {
        PlaybackStateParam playbackStateParam = new PlaybackStateParam();
        // Three outcomes: a loaded controller gives a fresh snapshot that is also cached; a
        // released controller gives the cached snapshot, which may be null; an unloaded controller
        // gives an empty param and leaves the cache as it was.
        PlaybackController controller = mPlaybackControllerRef.get();
        try {
            if(controller != null && controller.getState().isLoadedState()) {
                long pbTime = controller.getCurrentTime();

                // A negative current time is left out rather than reported as a position.
                if (pbTime >= 0) {
                    playbackStateParam.setPlaybackPosition(pbTime);
                }

                // The variant comes from the last variant-change event, not from the controller.
                VariantSessionInformation variantInfo = mActivePlaybackVariant;
                if (variantInfo != null) {
                    playbackStateParam.setVariant(variantInfo.getBandwidth());
                }

                // Populate audio information into param
                AudioTrack mediaAudioTrack = controller.getAudioTrack();
                if (mediaAudioTrack != null) {
                    playbackStateParam.setSelectedAudioName(mediaAudioTrack.getName());
                    playbackStateParam.setSelectedAudioLanguage(mediaAudioTrack.getLanguageCode());
                    playbackStateParam.setAudioEnabled(true);
                } else {
                    playbackStateParam.setAudioEnabled(false);
                }

                ClosedCaptionTrack mediaClosedCaptionTrack = controller.getClosedCaptionTrack();
                if (mediaClosedCaptionTrack != null) {
                    playbackStateParam.setClosedCaptioningEnabled(true);
                    playbackStateParam.setClosedCaptioningType(mediaClosedCaptionTrack.getType());
                    playbackStateParam.setClosedCaptioningLanguage(mediaClosedCaptionTrack.getLanguageCode());
                } else {
                    playbackStateParam.setClosedCaptioningEnabled(false);
                }

                SubtitleTrack subtitleTrack = controller.getSubtitleTrack();
                if (subtitleTrack != null) {
                    playbackStateParam.setSubtitleName(subtitleTrack.getName());
                    playbackStateParam.setSubtitleLanguage(subtitleTrack.getLanguageCode());
                    playbackStateParam.setSubtitleType(subtitleTrack.getType());
                    playbackStateParam.setSubtitleEnabled(true);
                } else {
                    playbackStateParam.setSubtitleEnabled(false);
                }

                // Cached only after every field is filled, so a snapshot cut short by an exception
                // never becomes the cache.
                mCachedPlaybackState = playbackStateParam;

            }else if(controller == null ){
                playbackStateParam = mCachedPlaybackState;
            }
            else {
                // controller is not in a loaded state - playback state cannot be reported
            }
        } catch (Exception e) {
            // On an exception the partly filled param is still returned, and events are logged
            // with whatever was set.
            CoreManager.aLog().e("Exception getting detailed content param due to " + e);

        }

        return playbackStateParam;
    }


    private ContentParam getBasicContentParam(PlaybackItem playbackItem) {
        ContentParam contentParam = new ContentParam();
        // Content id, source and url come from the item alone, so they are filled even when the
        // controller is gone.
        contentParam.setContentID(playbackItem.getEventMediaId());
        contentParam.setSource(playbackItem.getPluginId());

        PlaybackItemCore playbackItemCore = playbackItem.getPlaybackItemCore();
        if(playbackItemCore != null){
            contentParam.setUrl(playbackItemCore.getPlaybackUrl());
        }

        PlaybackController playbackController = mPlaybackControllerRef.get();
        if(playbackController != null) {

            long contentDuration = playbackController.getDuration();

            // The MIN_VALUE check is covered by the check for a value above zero. For example, a
            // duration of 3600000 is reported and remembered; a later 0 while reloading reports
            // 3600000 again.
            if(contentDuration != Long.MIN_VALUE && contentDuration > 0) {
                contentParam.setDuration(contentDuration);
                mLastKnownValidContentDuration = contentDuration;

            } else if(mLastKnownValidContentDuration > 0){
                //duration currently unavailable, so report last known valid content duration
                contentParam.setDuration(mLastKnownValidContentDuration);
            }

        }

        if (playbackItem.getMediaDescription() != null) {
            contentParam.setContentType(playbackItem.getMediaDescription().getMediaType());
        } else {
            // Falls back to the media authentication object's description when the item has none;
            // if both are missing, no content type is set.
            if (playbackItemCore != null && (playbackItemCore.getMediaAuthenticationObject() != null)) {

                MediaDescription mediaDescription = playbackItemCore.getMediaAuthenticationObject().getMediaDescription();
                if (mediaDescription != null) {
                    contentParam.setContentType(mediaDescription.getMediaType());

                }
            }
        }

        // Only LOCAL_FILE_SYSTEM counts as a download; every other source, UNKNOWN included, is
        // reported as streaming.
        if (playbackItem.getMediaSource() == MediaSource.LOCAL_FILE_SYSTEM) {
            contentParam.setDeliveryMethod(ContentParam.ContentDeliveryMethod.download);

        } else {
            contentParam.setDeliveryMethod(ContentParam.ContentDeliveryMethod.streaming);
        }

        // The container descriptor is read without a null check, so every item passed here must
        // have one.
        MediaContainerDescriptor mediaContainerDescriptor = playbackItem.getMediaContainerDescriptor();
        contentParam.setDeliveryProtocol(mediaContainerDescriptor.getMediaFormat());
        contentParam.setDrmDescription(mediaContainerDescriptor.getDrmDescription());

        return contentParam;
    }

    private AdvertisingParam getAdvertisingParam(CuePoint cuePoint) {
        AdvertisingParam advertisingParam = new AdvertisingParam();
        // Each field is copied straight from the cue point; the cue point must not be null.
        advertisingParam.setAdIdentifer(cuePoint.getId());
        advertisingParam.setAdUrl(cuePoint.getAdResolvedUrl());
        advertisingParam.setAdProvider(cuePoint.getAdProvider());

        advertisingParam.setAdDuration(cuePoint.getDuration());

        return advertisingParam;
    }

    public void logPlaybackSeekEvent(boolean isSeekStart) {
        PlaybackBaseEvent playbackBaseEvent;
        if (isSeekStart) {
            playbackBaseEvent = new PlaybackSeekStartEvent();
        } else {
            playbackBaseEvent = new PlaybackSeekCompleteEvent();
            // Before seek complete is reported, the marker helper is moved to the new position, so
            // markers skipped over by the seek are judged against it.
            if(mPlaybackMarkerLogHelper != null) {
                PlaybackController playbackController = mPlaybackControllerRef.get();
                if(playbackController != null) {
                    mPlaybackMarkerLogHelper.onSeekUpdateReportableMarker(playbackController.getCurrentTime());
                }
            }

        }

        // Plugin info is refreshed on every seek, which can also turn on buffering and variant
        // events if start did not set the agent name.
        updateCachedPluginInformation();
        attachPlaybackEventDetailedInfo(playbackBaseEvent);
        // Start and complete share one task UID. The start stores it under the
        // PLAYBACK_SEEK_COMPLETE id, and the complete looks it up under its own event id.
        attachPlaybackTaskInfo(playbackBaseEvent, VstbEventListEnum.PLAYBACK_SEEK_COMPLETE,  isSeekStart);

        EventLoggerManager.getInstance().logEventAsync(playbackBaseEvent);
        // The flag is set only after the start event has been queued, so the start event itself is
        // unaffected by it.
        if(isSeekStart) {
            mIsSeekingInProgress = true;
        } else {
            mIsSeekingInProgress = false;
            PlaybackController playbackController = mPlaybackControllerRef.get();
            // After the seek, any markers now due are reported at the current position, but only
            // once start has stamped the token.
            if(playbackController != null && mEventToken.hasPlaybackTimestamp()) {
                logPlaybackProgress(playbackController.getCurrentTime());
            }
        }
    }

    /**
     * Mainly used for seek complete/buffering complete task uid
     *
     * Caches uid for start tasks, will remove associated uid for complete tasks (if applicable)
     */
    private void attachPlaybackTaskInfo(PlaybackEventProperties playbackEvent, VstbEventListEnum startEventType, boolean isStart) {
        String taskId;
        // A second start before any complete replaces the stored id, so the first start's id is
        // never matched.
        if(isStart) {
            taskId = UUID.randomUUID().toString();
            if(startEventType != null) {
                mPlaybackTaskIds.put(startEventType.getEventId(), taskId);
            }
        } else {
            // Lookup uses the complete event's own id, so a pair matches only if that id equals
            // the id of the enum passed in at start.
            taskId = mPlaybackTaskIds.get(playbackEvent.getEventId());
            if(taskId == null) {
                // A complete with no recorded start, or a second complete after the id was
                // removed, still gets a fresh UUID, so every event carries a task UID.
                taskId = UUID.randomUUID().toString();
                //no start task id found

            } else {
                mPlaybackTaskIds.delete(playbackEvent.getEventId()); //no longer required
                //start task id found
            }
        }

        // The UID is dropped silently if the event has no PlayerInformationParam.
        if(taskId != null && playbackEvent.getPlayerInformation() != null) {
            playbackEvent.getPlayerInformation().setPlaybackTaskUID(taskId);
        }
    }

    public void logPlaybackBufferingEvent(boolean isBufferingStart) {

        // Both names must be set; since mPlayerName starts non-null, this waits for
        // updateCachedPluginInformation from start or seek to set mAgentName.
        if (mAgentName != null &&
                mPlayerName != null) {

            PlaybackBaseEvent playbackBaseEvent;
            if (isBufferingStart) {
                playbackBaseEvent = new PlaybackBufferingStartEvent();
            } else {
                playbackBaseEvent = new PlaybackBufferingCompleteEvent();
            }

            attachPlaybackEventDetailedInfo(playbackBaseEvent);
            // Buffering start and complete are paired the same way as seeks, keyed on
            // PLAYBACK_BUFFERING_COMPLETE.
            attachPlaybackTaskInfo(playbackBaseEvent, VstbEventListEnum.PLAYBACK_BUFFERING_COMPLETE,  isBufferingStart);


            EventLoggerManager.getInstance().logEventAsync(playbackBaseEvent);
        } else {
            // this can happen if event is logged too early where agent/player name has not been
            //updated - reliant on startEvent to initialize this and trigger further events
            CoreManager.aLog().w("Skipping buffering event due to no agent/player - player is terminated");
        }
    }

    public void logPlaybackSettingsUpdateEvent() {
        PlaybackSettingsUpdateEvent playbackSettingsUpdateEvent = new PlaybackSettingsUpdateEvent();
        // Settings changes need no extra fields; the fresh state snapshot already carries the
        // current audio, caption and subtitle choices.
        attachPlaybackEventDetailedInfo(playbackSettingsUpdateEvent);
        EventLoggerManager.getInstance().logEventAsync(playbackSettingsUpdateEvent);
    }

    public void logPlaybackVariantChangeEvent(VariantSessionInformation activeVariant) {
        // The variant is not even stored until the agent name is known, so changes before start or
        // a seek are lost entirely.
        if(mAgentName != null) {

            // Stored before attaching, so a loaded-state snapshot built next already carries the
            // new bandwidth.
            mActivePlaybackVariant = activeVariant;
            PlaybackVariantChangeEvent playbackVariantChangeEvent = new PlaybackVariantChangeEvent();
            attachPlaybackEventDetailedInfo(playbackVariantChangeEvent);
            // Set again explicitly because an unloaded controller yields an empty state and a
            // released one yields the cached state, neither of which holds the new bandwidth.
            playbackVariantChangeEvent.getPlaybackState().setVariant(activeVariant.getBandwidth());
            EventLoggerManager.getInstance().logEventAsync(playbackVariantChangeEvent);

        }
    }

    public void logPlaybackExternalViewingEvent(VideoRoute oldViewingRoute, VideoRoute currentVideoRoute) {
        // Repeated reports of the same route are ignored; only an actual change logs an event.
        if( oldViewingRoute != currentVideoRoute) {
            PlaybackBaseEvent playbackBaseEvent;
            // Any change to a route other than EXTERNAL_DISPLAY counts as an end, even when the
            // old route was not external either.
            if(currentVideoRoute == VideoRoute.EXTERNAL_DISPLAY) {
                playbackBaseEvent = new PlaybackExternalViewingStartEvent();
            } else {
                //route is no longer the external display
                playbackBaseEvent = new PlaybackExternalViewingEndEvent();
            }

            attachPlaybackEventDetailedInfo(playbackBaseEvent);

            EventLoggerManager.getInstance().logEventAsync(playbackBaseEvent);
        }
    }
}
