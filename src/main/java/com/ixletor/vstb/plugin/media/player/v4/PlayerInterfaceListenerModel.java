/*
 * Fans out player events to every registered PlayerInterfaceListener. The class is itself a
 * PlayerInterfaceListener, so a player can report to this one object. Each of the nineteen
 * callbacks wraps a loop over getListeners() in a Runnable and hands it to the inherited post.
 * Because the loop runs inside the Runnable, the listener list is read when that Runnable runs,
 * not when the event is raised, and delivery timing is whatever post gives it. The class keeps no
 * state of its own beyond what it inherits from ListenerModel.
 */
package com.ixletor.vstb.plugin.media.player.v4;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * Being both the listener model and a listener lets this object be registered wherever one
 * PlayerInterfaceListener is expected, turning each incoming event into one call per registered
 * listener.
 */
public class PlayerInterfaceListenerModel extends ListenerModel<PlayerInterfaceListener> implements PlayerInterfaceListener
{
    /**
     * Every override below follows the same shape, so a new callback added to
     * PlayerInterfaceListener needs a matching post-and-loop method here, or its events never
     * reach the listeners.
     */
    @Override
    public void onFailed(final PluginPlayerErrorInfo errorInfo)
    {
        // errorInfo is final so the anonymous Runnable can capture it; every listener receives the
        // same object reference, so changes one listener makes to it are seen by the listeners
        // after it.
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Listeners are called one after another on whatever thread runs the Runnable;
                    // if one throws, the loop ends and the remaining listeners miss this event.
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onFailed(errorInfo);
                }
            });
    }

    @Override
    public void onMinorError(final PlaybackMinorError minorError)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onMinorError(minorError);
                }
            });
    }

    /**
     * The stop reason is captured as the enum value passed in, so the value posted here is the one
     * every listener gets, whatever the player does afterwards.
     */
    @Override
    public void onFinished(final PlayerInterface.StopReason reason)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onFinished(reason);
                }
            });
    }

    /**
     * Each state change becomes its own Runnable, so two quick transitions are delivered as two
     * separate notifications rather than being merged into one.
     */
    @Override
    public void onStateChanged(final PlayerInterface.State state)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onStateChanged(state);
                }
            });
    }

    @Override
    public void onBufferingStateChanged(final PlayerInterface.BufferState state)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onBufferingStateChanged(state);
                }
            });
    }

    @Override
    public void onSeekingStateChanged(final PlayerInterface.SeekingState state)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onSeekingStateChanged(state);
                }
            });
    }

    /**
     * The float is copied into the Runnable when it is created, so listeners see the speed as it
     * was at this call, even if the speed changes before post runs it.
     */
    @Override
    public void onPlaybackSpeedChanged(final float playbackSpeed)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onPlaybackSpeedChanged(playbackSpeed);
                }
            });
    }

    @Override
    public void onScaleModeChanged(final VideoScalingMode mode)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onScaleModeChanged(mode);
                }
            });
    }

    /**
     * Position and duration are captured together as primitive copies, so a listener always gets a
     * matched pair from the same call. For example, a call with (5000, 60000) delivers exactly
     * those two values even if a later call has already reported 6000.
     */
    @Override
    public void onPlaybackProgressChanged(final long position, final long duration)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onPlaybackProgressChanged(position, duration);
                }
            });
    }

    @Override
    public void onPlaybackBufferedDurationChanged(final BufferedRange bufferedDuration)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onPlaybackBufferedDurationChanged(bufferedDuration);
                }
            });
    }

    @Override
    public void onAudioTrackChanged(final AudioTrack track)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onAudioTrackChanged(track);
                }
            });
    }

    @Override
    public void onClosedCaptionTrackChanged(final ClosedCaptionTrack track)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onClosedCaptionTrackChanged(track);
                }
            });
    }

    /**
     * There is no argument to capture, so the Runnable only loops and calls each listener's
     * no-argument method.
     */
    @Override
    public void onClosedCaptionTrackAvailable()
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onClosedCaptionTrackAvailable();
                }
            });
    }

    @Override
    public void onSubtitleTrackChanged(final SubtitleTrack track)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onSubtitleTrackChanged(track);
                }
            });
    }

    @Override
    public void onTimedMetaDataAvailable(final MetaTagInformation metaTag)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onTimedMetaDataAvailable(metaTag);
                }
            });
    }

    /**
     * The playlist reference is handed on as received; this class neither copies nor checks it, so
     * a null argument reaches every listener as null.
     */
    @Override
    public void onMediaDescriptorAvailable(final MediaPlaylist playList)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onMediaDescriptorAvailable(playList);
                }
            });
    }

    /**
     * This method has the same shape as the others; the blank line before its closing brace
     * changes nothing.
     */
    @Override
    public void onVariantChanged(final VariantSessionInformation variantSessionInfo)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onVariantChanged(variantSessionInfo);
                }
            });

    }

    @Override
    public void onNetworkInformationUpdated(final NetworkInformation networkInfo)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onNetworkInformationUpdated(networkInfo);
                }
            });
    }

    @Override
    public void onStreamInformationUpdate(final StreamInformation streamInfo)
    {
        post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (PlayerInterfaceListener listener : getListeners())
                        listener.onStreamInformationUpdate(streamInfo);
                }
            });
    }
}
