package com.ixletor.vstb.eventlogger.hidden.utils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.ProxyClientSessionEndedEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.ProxyClientSessionStartedEvent;
import com.ixletor.vstb.eventlogger.hidden.events.concrete.ProxyClientSessionStartingEvent;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam.ContentDeliveryMethod;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.v2.ProxyClientSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the starting, started and ended events of proxy client sessions to the event logger. All
 * events of one session share a PlaybackEventToken. The token lives from the starting event until
 * the ended event.
 */
public class ProxyClientEventReporter {

    //
    // Variables
    //
    private static ProxyClientEventReporter inst = null;
    /**
     * The event tokens of the open proxy client sessions. A token is matched by its
     * {@link PlaybackEventToken#getPlaybackUID} against the session id.
     */
    private final List<PlaybackEventToken> mEventTokens = new ArrayList<PlaybackEventToken>();

    //
    // Methods
    //
    public static synchronized ProxyClientEventReporter getInstance() {
        // Created on first use. Every caller shares this one instance and so one token list.
        if (inst == null) {
            inst = new ProxyClientEventReporter();
        }
        return inst;
    }

    /**
     * Private so that getInstance is the only way to obtain the reporter.
     */
    private ProxyClientEventReporter() {

    }

    public void logProxyClientSessionStartingEvent(PlaybackItem playbackItem, ProxyClientSession proxyClientSession) {
        // All three log methods lock the token list, so one thread's lookup, add or remove never
        // interleaves with another's.
        synchronized (mEventTokens) {
            // Check to see if there is an event token that already exists for this session.
            // If it does exist, we can re-use that same event token. If it doesn't exist, we'll
            // create a new one.
            PlaybackEventToken eventToken = null;
            // Linear scan. The list holds only sessions that have logged a starting event but no
            // ended event yet.
            for (PlaybackEventToken tempEventToken : mEventTokens) {
                if (tempEventToken.getPlaybackUID() == proxyClientSession.getSessionId()) {
                    eventToken = tempEventToken;
                    break;
                }
            }
            // Only the starting event may create a token. Started and ended events require an
            // existing one.
            if (eventToken == null) {
                eventToken = new PlaybackEventToken(proxyClientSession.getSessionId(), proxyClientSession.getDate());
                mEventTokens.add(eventToken);
            } else {
                proxyClientSession.getSessionId();
            }

            ProxyClientSessionStartingEvent event = new ProxyClientSessionStartingEvent(proxyClientSession.getProxyClient());
            event.setContent(getBasicContentParam(playbackItem));

            // The token info is attached before the event goes to the async logger, so the event
            // carries it when logged.
            eventToken.attachPlaybackEventInfo(event);
            EventLoggerManager.getInstance().logEventAsync(event);
        }
    }

    public void logProxyClientSessionStartedEvent(PlaybackItem playbackItem, ProxyClientSession proxyClientSession) {
        synchronized (mEventTokens) {
            // Check to see if there is an event token that already exists for this session.
            PlaybackEventToken eventToken = null;
            for (PlaybackEventToken tempEventToken : mEventTokens) {
                if (tempEventToken.getPlaybackUID() == proxyClientSession.getSessionId()) {
                    eventToken = tempEventToken;
                    break;
                }
            }
            // A started event with no prior starting event is logged as an error and dropped. No
            // token is created here.
            if (eventToken == null) {
                CoreManager.aLog().e("Attempting to log ProxyClientSessionStartedEvent but there was no corresponding event " +
                        "token from a previous ProxyClientSessionStarting event. Ignoring event. PlaybackUID: " + proxyClientSession.getSessionId());
                return;
            }

            ProxyClientSessionStartedEvent event = new ProxyClientSessionStartedEvent(proxyClientSession.getProxyClient());
            event.setContent(getBasicContentParam(playbackItem));

            eventToken.attachPlaybackEventInfo(event);
            EventLoggerManager.getInstance().logEventAsync(event);
        }
    }

    public void logProxyClientSessionEndedEvent(PlaybackItem playbackItem, ProxyClientSession proxyClientSession) {
        synchronized (mEventTokens) {
            // Check to see if there is an event token that already exists for this session.
            PlaybackEventToken eventToken = null;
            for (PlaybackEventToken tempEventToken : mEventTokens) {
                if (tempEventToken.getPlaybackUID() == proxyClientSession.getSessionId()) {
                    eventToken = tempEventToken;
                    break;
                }
            }
            if (eventToken == null) {
                CoreManager.aLog().e("Attempting to log ProxyClientSessionEndedEvent but there was no corresponding event " +
                        "token from a previous ProxyClientSessionStarting event. Ignoring event. PlaybackUID: " + proxyClientSession.getSessionId());
                return;
            }
            // The token is removed before logging. A repeated ended event for the same session
            // then finds no token and is dropped with an error. A later starting event creates a
            // fresh token.
            mEventTokens.remove(eventToken);

            ProxyClientSessionEndedEvent event = new ProxyClientSessionEndedEvent(proxyClientSession.getProxyClient());
            event.setContent(getBasicContentParam(playbackItem));

            eventToken.attachPlaybackEventInfo(event);
            EventLoggerManager.getInstance().logEventAsync(event);
        }
    }

    /**
     * Compiles a bare-bones {@link ContentParam} for the given playback item.
     *
     * @param playbackItem
     *            The {@link PlaybackItem} that this event is about.
     * @return Returns bare-bones {@link ContentParam}.
     */
    private ContentParam getBasicContentParam(PlaybackItem playbackItem) {
        // The content type stays unset when neither the item nor its authentication object has a
        // media description.
        ContentParam contentParam = new ContentParam();

        contentParam.setContentID(playbackItem.getEventMediaId());

        contentParam.setSource(playbackItem.getPluginId());
        // Set the content type from the playback item's media description, falling back to
        // the media description of the PlaybackItemCore's MediaAuthenticationObject.
        if (playbackItem.getMediaDescription() != null) {
            contentParam.setContentType(playbackItem.getMediaDescription().getMediaType());
        } else if (playbackItem.getPlaybackItemCore() != null
                && playbackItem.getPlaybackItemCore().getMediaAuthenticationObject() != null) {
            MediaAuthenticationObject mediaAuthenticationObject =
                    playbackItem.getPlaybackItemCore().getMediaAuthenticationObject();
            MediaDescription mediaDescription = mediaAuthenticationObject.getMediaDescription();
            if (mediaDescription != null) {
                contentParam.setContentType(mediaDescription.getMediaType());
            }
        }

        // Set the content delivery method depending on the playback item's media source
        MediaSource mediaSource = playbackItem.getMediaSource();
        // Only LOCAL_FILE_SYSTEM counts as download. Any other source, including null, is reported
        // as streaming.
        if (mediaSource == MediaSource.LOCAL_FILE_SYSTEM) {
            contentParam.setDeliveryMethod(ContentDeliveryMethod.download);
        } else {
            contentParam.setDeliveryMethod(ContentDeliveryMethod.streaming);
        }

        // Set the other content values coming from the playback item's MediaContainerDescriptor
        MediaContainerDescriptor mediaContainerDescriptor = playbackItem.getMediaContainerDescriptor();
        // The playback item must have a container descriptor. It is dereferenced without a null
        // check.
        contentParam.setDeliveryProtocol(mediaContainerDescriptor.getMediaFormat());
        contentParam.setDrmDescription(mediaContainerDescriptor.getDrmDescription());

        return contentParam;
    }
}
