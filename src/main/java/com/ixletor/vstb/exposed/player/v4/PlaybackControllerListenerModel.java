/*
 * Lets one object stand in as a single PlaybackControllerListener while passing every event on to
 * all listeners kept by ListenerModel. Every method follows one shape: its final parameters are
 * captured by an anonymous Runnable whose loop makes the same call on each listener, so the model
 * keeps no event state of its own. No event is filtered, merged or reordered here; what post()
 * does with a Runnable, and on which thread, is decided by ListenerModel and the handler set on
 * it.
 */
package com.ixletor.vstb.exposed.player.v4;

import android.os.Handler;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;
import com.ixletor.core.config.exposed.ListenerModel;

/**
 * Fans each playback controller event out to every registered PlaybackControllerListener. Each event
 * is wrapped in a Runnable and handed to post(), and the listener list is read when that Runnable runs.
 */
public class PlaybackControllerListenerModel extends ListenerModel<PlaybackControllerListener> implements PlaybackControllerListener
{
    /**
     * Leaves the callback handler unset; only the other constructor calls setCallbackHandler.
     */
    public PlaybackControllerListenerModel()
    {
        super();
    }

    /**
     * Sets the handler right after super(), so it is in place before this instance can post its
     * first event.
     */
    public PlaybackControllerListenerModel(Handler handler)
    {
        super();
        setCallbackHandler(handler);
    }

    /**
     * The AdSession reference is captured, not copied, so listeners see the object as it is when
     * the Runnable runs.
     */
    @Override
    public void onAdSessionAborted(final AdSession paramAdSession)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A listener that throws ends this loop, so listeners after it in the list
                    // miss the event.
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onAdSessionAborted(paramAdSession);
                }
            });
    }

    /**
     * Posted as its own Runnable like the start event, so start and end reach listeners as two
     * separate calls.
     */
    @Override
    public void onAdSessionEnded(final AdSession paramAdSession)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onAdSessionEnded(paramAdSession);
                }
            });
    }

    @Override
    public void onAdSessionStarted(final AdSession paramAdSession)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onAdSessionStarted(paramAdSession);
                }
            });
    }

    /**
     * A listener added after this call but before the Runnable runs still receives the change,
     * because getListeners() is called inside run().
     */
    @Override
    public void onAudioTrackChanged(final AudioTrack paramAudioTrack)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onAudioTrackChanged(paramAudioTrack);
                }
            });
    }

    /**
     * The boolean is captured per call, so true followed by false posts two events and neither
     * overwrites the other.
     */
    @Override
    public void onBufferingStateChanged(final boolean paramBoolean)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onBufferingStateChanged(paramBoolean);
                }
            });
    }

    /**
     * Takes no argument; the Runnable only walks the listener list.
     */
    @Override
    public void onClosedCaptionTrackAvailable()
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onClosedCaptionTrackAvailable();
                }
            });
    }

    /**
     * The ClosedCaptionTrack passed in reaches every listener as the same object.
     */
    @Override
    public void onClosedCaptionTrackChanged(final ClosedCaptionTrack paramClosedCaptionTrack)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onClosedCaptionTrackChanged(paramClosedCaptionTrack);
                }
            });
    }

    /**
     * Posted through the same path as every other event; nothing here stops events that arrive
     * after an error from being posted too.
     */
    @Override
    public void onError(final ErrorInfo paramErrorInfo)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onError(paramErrorInfo);
                }
            });
    }

    /**
     * License acquired and license requested are independent Runnables, each reading the listener
     * list at its own run time.
     */
    @Override
    public void onLicenseAcquired(final PlaybackItem paramPlaybackItem)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onLicenseAcquired(paramPlaybackItem);
                }
            });
    }

    @Override
    public void onLicenseRequested(final PlaybackItem paramPlaybackItem)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onLicenseRequested(paramPlaybackItem);
                }
            });
    }

    /**
     * The playback item and its MediaPlaybackProperties are captured together, so each listener
     * gets the pair from one call.
     */
    @Override
    public void onMediaAuthorized(final PlaybackItem paramPlaybackItem, final MediaPlaybackProperties paramMediaPlaybackProperties)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onMediaAuthorized(paramPlaybackItem, paramMediaPlaybackProperties);
                }
            });
    }

    /**
     * The MediaPlaylist is passed by reference; a listener that changes it changes what later
     * listeners in the loop see.
     */
    @Override
    public void onMediaDescriptorAvailable(final MediaPlaylist paramMediaPlaylist)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onMediaDescriptorAvailable(paramMediaPlaylist);
                }
            });
    }

    /**
     * Minor errors use their own callback and type, PlaybackMinorError, and are not routed to
     * onError.
     */
    @Override
    public void onMinorError(final PlaybackMinorError paramPlaybackMinorError)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onMinorError(paramPlaybackMinorError);
                }
            });
    }

    /**
     * NetworkInformation is handed on unchanged; the model reads nothing from it.
     */
    @Override
    public void onNetworkInformationUpdated(final NetworkInformation paramNetworkInformation)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onNetworkInformationUpdated(paramNetworkInformation);
                }
            });
    }

    /**
     * The two routes keep the order they were passed in; the model neither compares nor swaps
     * them.
     */
    @Override
    public void onOutputRouteChanged(final VideoRoute paramVideoRoute1, final VideoRoute paramVideoRoute2)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onOutputRouteChanged(paramVideoRoute1, paramVideoRoute2);
                }
            });
    }

    /**
     * The BufferedRange reaches listeners as the same reference the caller passed.
     */
    @Override
    public void onPlaybackBufferedDurationChanged(final BufferedRange paramBufferedRange)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onPlaybackBufferedDurationChanged(paramBufferedRange);
                }
            });
    }

    /**
     * Both longs are copied when the Runnable is built, so a call with (5000, 60000) stays (5000,
     * 60000) for every listener even if a later call sends (6000, 60000).
     */
    @Override
    public void onPlaybackProgress(final long paramLong1, final long paramLong2)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onPlaybackProgress(paramLong1, paramLong2);
                }
            });
    }

    /**
     * The rate is captured per call; each rate change posts its own Runnable.
     */
    @Override
    public void onPlaybackRateChanged(final float paramFloat)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onPlaybackRateChanged(paramFloat);
                }
            });
    }

    /**
     * The stop reason and the long value travel together in one Runnable, so listeners never see
     * one without the other.
     */
    @Override
    public void onPlaybackStopped(final PlaybackStopReason paramPlaybackStopReason, final long paramLong)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onPlaybackStopped(paramPlaybackStopReason, paramLong);
                }
            });
    }

    /**
     * Like the buffering flag, the seeking flag is captured per call, so a quick start and end of
     * a seek reach listeners as two events.
     */
    @Override
    public void onSeekingStateChanged(final boolean paramBoolean)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onSeekingStateChanged(paramBoolean);
                }
            });
    }

    /**
     * Each state change becomes its own Runnable; two rapid changes give listeners two calls in
     * the order post() runs them, not one merged state.
     */
    @Override
    public void onStateChanged(final PlaybackControllerState paramPlaybackControllerState)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onStateChanged(paramPlaybackControllerState);
                }
            });
    }

    /**
     * StreamInformation is not inspected or copied here; listeners receive the caller's object.
     */
    @Override
    public void onStreamInformationUpdate(final StreamInformation paramStreamInformation)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onStreamInformationUpdate(paramStreamInformation);
                }
            });
    }

    /**
     * Subtitle and closed caption changes are separate callbacks with separate track types.
     */
    @Override
    public void onSubtitleTrackChanged(final SubtitleTrack paramSubtitleTrack)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onSubtitleTrackChanged(paramSubtitleTrack);
                }
            });
    }

    /**
     * Each MetaTagInformation is posted on its own, with no batching or dropping of repeats.
     */
    @Override
    public void onTimedMetaDataAvailable(final MetaTagInformation paramMetaTagInformation)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onTimedMetaDataAvailable(paramMetaTagInformation);
                }
            });
    }

    /**
     * Variant changes pass their VariantSessionInformation straight through, one Runnable per
     * change.
     */
    @Override
    public void onVariantChanged(final VariantSessionInformation paramVariantSessionInformation)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onVariantChanged(paramVariantSessionInformation);
                }
            });
    }

    /**
     * Because this class implements PlaybackControllerListener, any new abstract method on that
     * interface must also get a relaying method of this shape here.
     */
    @Override
    public void onVideoScaleModeChanged(final VideoScalingMode paramVideoScalingMode)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Like every loop above, this one calls listeners in the order getListeners()
                    // returns them.
                    for (PlaybackControllerListener listener : getListeners())
                        listener.onVideoScaleModeChanged(paramVideoScalingMode);
                }
            });
    }
}
