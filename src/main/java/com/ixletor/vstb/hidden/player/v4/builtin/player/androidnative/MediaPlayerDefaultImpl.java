/*
 * Adapts an android.media.MediaPlayer to the MediaPlayerWrapper interface by forwarding each call
 * to a single held player. Playback, data source, surface, volume and track calls pass straight
 * through. Each listener setter wraps the caller's listener in the matching platform listener,
 * which reports this adapter as the source instead of the raw MediaPlayer. Track metadata is
 * wrapped in two inner classes that delegate in the same way. Call order follows the platform
 * player's state machine: set a data source, finish preparation, then start, seek or query tracks,
 * and release ends all use.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Holds no state except the player, so position, looping, volume and listeners all live in the
 * platform object. Two adapters built around the same MediaPlayer would share all of that state.
 */
public class MediaPlayerDefaultImpl implements MediaPlayerWrapper
{

    /**
     * Final, so one adapter drives exactly one platform player for its whole life; release()
     * leaves the reference in place.
     */
    private final MediaPlayer player;

    /**
     * The caller keeps its own reference to the player and can drive it directly, and both paths
     * then see the same state.
     */
    public MediaPlayerDefaultImpl(final MediaPlayer player)
    {
        this.player = player;
    }

    /**
     * The new player starts in the Idle state, so a data source must be set before prepare or
     * prepareAsync.
     */
    public MediaPlayerDefaultImpl()
    {
        player = new MediaPlayer();
    }


    @Override
    public void setDisplay(final SurfaceHolder sh)
    {
        player.setDisplay(sh);
    }


    /**
     * TargetApi only silences lint, so calling this on a device below that level fails at runtime
     * when the platform method is missing. Callers must check the SDK level first, and the same
     * holds for every annotated method here.
     */
    @TargetApi(14)
    @Override
    public void setSurface(final Surface surface)
    {
        player.setSurface(surface);
    }


    @TargetApi(16)
    @Override
    public void setVideoScalingMode(final int mode)
    {
        player.setVideoScalingMode(mode);
    }


    @Override
    public void setDataSource(final Context context, final Uri uri) throws IOException
    {
        player.setDataSource(context, uri);
    }


    /**
     * The map is handed to the platform unchanged and is sent as request headers when the URI is
     * fetched over HTTP.
     */
    @TargetApi(14)
    @Override
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException
    {
        player.setDataSource(context, uri, headers);
    }


    @Override
    public void setDataSource(final String path) throws IOException
    {
        player.setDataSource(path);
    }


    @Override
    public void setDataSource(final FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException
    {
        player.setDataSource(fd);
    }


    /**
     * Offset and length pick a byte range within the descriptor, for example media stored inside a
     * larger packed file.
     */
    @Override
    public void setDataSource(final FileDescriptor fd, final long offset, final long length) throws IOException, IllegalArgumentException, IllegalStateException
    {
        player.setDataSource(fd, offset, length);
    }


    /**
     * Blocks the calling thread until preparation ends, so a slow network source stalls the
     * caller; prepareAsync avoids this.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException
    {
        player.prepare();
    }


    @Override
    public void prepareAsync() throws IllegalStateException
    {
        // Returns at once; the MediaPlayerWrapper$OnPreparedListener set below signals when start() may be called.
        player.prepareAsync();
    }


    @Override
    public void start() throws IllegalStateException
    {
        player.start();
    }


    /**
     * After stop, the player must be prepared again before start will work.
     */
    @Override
    public void stop() throws IllegalStateException
    {
        player.stop();
    }


    @Override
    public void pause() throws IllegalStateException
    {
        player.pause();
    }


    @Override
    public void setWakeMode(final Context context, final int mode)
    {
        player.setWakeMode(context, mode);
    }


    @Override
    public void setScreenOnWhilePlaying(final boolean screenOn)
    {
        player.setScreenOnWhilePlaying(screenOn);
    }


    @Override
    public int getVideoWidth()
    {
        return player.getVideoWidth();
    }


    @Override
    public int getVideoHeight()
    {
        return player.getVideoHeight();
    }


    @Override
    public boolean isPlaying()
    {
        return player.isPlaying();
    }


    @Override
    public void seekTo(final int msec) throws IllegalStateException
    {
        // The seek runs in the background; completion arrives through the MediaPlayerWrapper$OnSeekCompleteListener.
        player.seekTo(msec);
    }


    @Override
    public int getCurrentPosition()
    {
        return player.getCurrentPosition();
    }


    @Override
    public int getDuration()
    {
        return player.getDuration();
    }


    /**
     * Frees the native resources, after which neither the platform player nor this adapter can be
     * reused. A new adapter is needed to play again.
     */
    @Override
    public void release()
    {
        player.release();
    }


    /**
     * Returns the player to Idle so a new data source can be set while keeping this same adapter.
     */
    @Override
    public void reset()
    {
        player.reset();
    }


    @Override
    public void setAudioStreamType(final int streamType)
    {
        player.setAudioStreamType(streamType);
    }


    @Override
    public void setLooping(final boolean looping)
    {
        player.setLooping(looping);
    }


    @Override
    public boolean isLooping()
    {
        return player.isLooping();
    }


    @Override
    public void setVolume(final float leftVolume, final float rightVolume)
    {
        player.setVolume(leftVolume, rightVolume);
    }


    /**
     * Applies one gain to both channels, so setVolume(0.5f) behaves like setVolume(0.5f, 0.5f).
     */
    @Override
    public void setVolume(final float volume)
    {
        player.setVolume(volume, volume);
    }


    /**
     * The platform accepts this only before a data source is set, and throws IllegalStateException
     * otherwise.
     */
    @Override
    public void setAudioSessionId(final int sessionId) throws IllegalArgumentException, IllegalStateException
    {
        player.setAudioSessionId(sessionId);
    }


    @Override
    public int getAudioSessionId()
    {
        return player.getAudioSessionId();
    }


    /**
     * Copies the platform array into a new array of wrappers of the same length and order. Each
     * index therefore stays valid for selectTrack and deselectTrack. A null platform result stays
     * null instead of becoming empty, and an empty array gives an empty array. For example, three
     * platform tracks give a length-3 array whose element 1 wraps tmp[1].
     */
    @TargetApi(16)
    @Override
    public MediaPlayerWrapper$TrackInfo[] getTrackInfo() throws IllegalStateException
    {
        MediaPlayerWrapper$TrackInfo[] info;
        final MediaPlayer.TrackInfo[] tmp = player.getTrackInfo();
        if (tmp == null)
        {
            info = null;
        }
        else
        {
            info = new MediaPlayerWrapper$TrackInfo[tmp.length];
            for (int i = 0; i < tmp.length; ++i)
            {
                info[i] = new MediaPlayerDefaultTrackInfo(tmp[i]);
            }
        }
        return info;
    }


    /**
     * The result is an index into the getTrackInfo array, or -1 when no track of that type is
     * selected.
     */
    @TargetApi(21)
    @Override
    public int getSelectedTrack(final int trackType) throws IllegalStateException
    {
        return player.getSelectedTrack(trackType);
    }


    @TargetApi(16)
    @Override
    public void selectTrack(final int index)
    {
        player.selectTrack(index);
    }


    @TargetApi(16)
    @Override
    public void deselectTrack(final int index)
    {
        player.deselectTrack(index);
    }


    /**
     * The anonymous platform listener captures the caller's listener and passes
     * MediaPlayerDefaultImpl.this, so callbacks hand back the wrapper the caller holds. The
     * platform keeps one listener per event, so each call replaces the previous one; the other
     * setters below behave the same way.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayerWrapper$OnPreparedListener listener)
    {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(final MediaPlayer mp)
            {
                listener.onPrepared(MediaPlayerDefaultImpl.this);
            }
        });
    }


    @Override
    public void setOnCompletionListener(final MediaPlayerWrapper$OnCompletionListener listener)
    {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(final MediaPlayer mp)
            {
                listener.onCompletion(MediaPlayerDefaultImpl.this);
            }
        });
    }


    /**
     * The percent value, 0 to 100, is forwarded unchanged.
     */
    @Override
    public void setOnBufferingUpdateListener(final MediaPlayerWrapper$OnBufferingUpdateListener listener)
    {
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(final MediaPlayer mp, final int percent)
            {
                listener.onBufferingUpdate(MediaPlayerDefaultImpl.this, percent);
            }
        });
    }


    @Override
    public void setOnSeekCompleteListener(final MediaPlayerWrapper$OnSeekCompleteListener listener)
    {
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
        {
            @Override
            public void onSeekComplete(final MediaPlayer mp)
            {
                listener.onSeekComplete(MediaPlayerDefaultImpl.this);
            }
        });
    }


    @Override
    public void setOnVideoSizeChangedListener(final MediaPlayerWrapper$OnVideoSizeChangedListener listener)
    {
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
        {
            @Override
            public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height)
            {
                listener.onVideoSizeChanged(MediaPlayerDefaultImpl.this, width, height);
            }
        });
    }


    @TargetApi(16)
    @Override
    public void setOnTimedTextListener(final MediaPlayerWrapper$OnTimedTextListener listener)
    {
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener()
        {
            @Override
            public void onTimedText(final MediaPlayer mp, final TimedText text)
            {
                listener.onTimedText(MediaPlayerDefaultImpl.this, text);
            }
        });
    }


    /**
     * The boolean is passed back to the platform: false makes it also fire the completion
     * listener, and true marks the error as handled.
     */
    @Override
    public void setOnErrorListener(final MediaPlayerWrapper$OnErrorListener listener)
    {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                return listener.onError(MediaPlayerDefaultImpl.this, what, extra);
            }
        });
    }


    @Override
    public void setOnInfoListener(final MediaPlayerWrapper$OnInfoListener listener)
    {
        player.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(final MediaPlayer mp, final int what, final int extra)
            {
                return listener.onInfo(MediaPlayerDefaultImpl.this, what, extra);
            }
        });
    }


    /**
     * An inner, non-static class, so each instance holds a reference to the enclosing adapter
     * besides its platform TrackInfo. It adds no state of its own.
     */
    public class MediaPlayerDefaultTrackInfo implements MediaPlayerWrapper$TrackInfo
    {

        private final MediaPlayer.TrackInfo info;


        public MediaPlayerDefaultTrackInfo(final MediaPlayer.TrackInfo info)
        {
            this.info = info;
        }

        @TargetApi(16)
        @Override
        public int getTrackType()
        {
            return info.getTrackType();
        }


        @TargetApi(16)
        @Override
        public String getLanguage()
        {
            return info.getLanguage();
        }


        /**
         * Builds a new wrapper on each call, so repeated calls return distinct objects over the
         * same platform format.
         */
        @TargetApi(19)
        @Override
        public MediaPlayerWrapper$MediaFormat getFormat()
        {
            return new MediaPlayerDefaultMediaFormat(info.getFormat());
        }

    }


    /**
     * Setters change the wrapped platform MediaFormat in place, so anyone else holding that object
     * sees the changes.
     */
    public class MediaPlayerDefaultMediaFormat implements MediaPlayerWrapper$MediaFormat
    {

        private final android.media.MediaFormat format;


        public MediaPlayerDefaultMediaFormat(final android.media.MediaFormat format)
        {
            this.format = format;
        }


        @TargetApi(16)
        @Override
        public boolean containsKey(final String name)
        {
            return format.containsKey(name);
        }


        /**
         * The platform getters fail when the key is absent or holds another type, so call
         * containsKey first; this applies to getLong, getFloat, getString and getByteBuffer too.
         */
        @TargetApi(16)
        @Override
        public int getInteger(final String name)
        {
            return format.getInteger(name);
        }


        @TargetApi(16)
        @Override
        public long getLong(final String name)
        {
            return format.getLong(name);
        }


        @TargetApi(16)
        @Override
        public float getFloat(final String name)
        {
            return format.getFloat(name);
        }


        @TargetApi(16)
        @Override
        public String getString(final String name)
        {
            return format.getString(name);
        }


        @TargetApi(16)
        @Override
        public ByteBuffer getByteBuffer(final String name)
        {
            return format.getByteBuffer(name);
        }


        /**
         * Needs API 21, a higher level than the other accessors here, which also applies to
         * setFeatureEnabled.
         */
        @TargetApi(21)
        @Override
        public boolean getFeatureEnabled(final String feature)
        {
            return format.getFeatureEnabled(feature);
        }


        @TargetApi(16)
        @Override
        public void setInteger(final String name, final int value)
        {
            format.setInteger(name, value);
        }


        @TargetApi(16)
        @Override
        public void setLong(final String name, final long value)
        {
            format.setLong(name, value);
        }


        @TargetApi(16)
        @Override
        public void setFloat(final String name, final float value)
        {
            format.setFloat(name, value);
        }


        @TargetApi(16)
        @Override
        public void setString(final String name, final String value)
        {
            format.setString(name, value);
        }


        @TargetApi(16)
        @Override
        public void setByteBuffer(final String name, final ByteBuffer bytes)
        {
            format.setByteBuffer(name, bytes);
        }


        @TargetApi(21)
        @Override
        public void setFeatureEnabled(final String feature, final boolean enabled)
        {
            format.setFeatureEnabled(feature, enabled);
        }

    }

}
