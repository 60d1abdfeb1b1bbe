/*
 * Declares a media player abstraction. Callers set a data source, prepare it, control playback,
 * query position, size and tracks, attach a display surface, and register one listener per event
 * kind. Several methods declare IllegalStateException, so implementations may reject calls made in
 * a state they do not accept. Each listener type receives this wrapper as its first argument, so
 * one listener can serve several players.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface MediaPlayerWrapper {

	void setAudioStreamType(int streamtype);
	void setScreenOnWhilePlaying(boolean screenOn);
	void setVideoScalingMode(int mode);

	/**
	 * The data source can be given as a context-resolved Uri with or without request headers, as a
	 * path string, or as a file descriptor optionally limited by offset and length.
	 */
	void setDataSource(Context context, Uri uri) throws IOException;
	void setDataSource(String path) throws IOException ;
	void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;
	void setDataSource(FileDescriptor fd, long offset, long length)
			throws IOException, IllegalArgumentException, IllegalStateException;
	void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

	/**
	 * Of the two preparation variants, only the blocking prepare declares IOException, so
	 * prepareAsync cannot report source I/O failures as a checked exception.
	 */
	void prepareAsync() throws IllegalStateException;
	void prepare() throws IOException, IllegalStateException;

	boolean isPlaying();
	int getCurrentPosition();
	int getDuration();
	int getVideoWidth();
	int getVideoHeight();

	void start() throws IllegalStateException;
	void pause() throws IllegalStateException;

	void stop() throws IllegalStateException;
	void release();

	/**
	 * The target position is given in milliseconds, as the parameter name states.
	 */
	void seekTo(int msec) throws IllegalStateException;

	void setLooping(boolean looping);
	boolean isLooping();

	int getAudioSessionId();

	/**
	 * getSelectedTrack takes a track type code such as TrackInfo.MEDIA_TRACK_TYPE_AUDIO, while
	 * selectTrack and deselectTrack take an int index.
	 */
	int getSelectedTrack(int trackType) throws IllegalStateException;
	void selectTrack(int index);
	void deselectTrack(int index);
	void setAudioSessionId(int audioSessionId) throws IllegalArgumentException, IllegalStateException;
	MediaPlayerWrapper$TrackInfo[] getTrackInfo() throws IllegalStateException;

	void setDisplay(SurfaceHolder sh);
	void setSurface(Surface surface);

	/**
	 * Volume can be set per left and right channel or as a single value.
	 */
	void setVolume(float leftVolume, float rightVolume);
	void setVolume(float volume);

	void setWakeMode(Context context, int mode);

	void reset();

	/**
	 * Each setter takes one listener for its event kind.
	 */
	void setOnPreparedListener(MediaPlayerWrapper$OnPreparedListener listener);
	void setOnErrorListener(MediaPlayerWrapper$OnErrorListener listener);
	void setOnCompletionListener(MediaPlayerWrapper$OnCompletionListener listener);
	void setOnBufferingUpdateListener(MediaPlayerWrapper$OnBufferingUpdateListener listener);
	void setOnSeekCompleteListener(MediaPlayerWrapper$OnSeekCompleteListener listener);
	void setOnInfoListener(MediaPlayerWrapper$OnInfoListener listener);
	void setOnVideoSizeChangedListener(MediaPlayerWrapper$OnVideoSizeChangedListener listener);
	void setOnTimedTextListener(MediaPlayerWrapper$OnTimedTextListener listener);
}
