/*
 * Describes one media track: its type as one of the MEDIA_TRACK_TYPE codes 0 to 4 below, its
 * language string, and a MediaFormat for further keyed properties.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface MediaPlayerWrapper$TrackInfo {
	public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
	public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
	public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
	public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
	public static final int MEDIA_TRACK_TYPE_SUBTITLE = 4;

	int getTrackType();
	String getLanguage();
	MediaPlayerWrapper$MediaFormat getFormat();
}
