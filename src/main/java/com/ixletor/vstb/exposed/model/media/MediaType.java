/*
 * Enumerates media kinds: audio or video, each plain, live or download, plus UNKNOWN.
 */
package com.ixletor.vstb.exposed.model.media;

public enum MediaType {
	UNKNOWN,
	AUDIO,
	AUDIO_LIVE,
	AUDIO_DOWNLOAD,
	VIDEO,
	VIDEO_LIVE,
	VIDEO_DOWNLOAD
}
