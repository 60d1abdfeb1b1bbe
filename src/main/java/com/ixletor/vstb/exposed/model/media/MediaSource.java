/*
 * Enumerates the origins a media item may come from, including UNKNOWN.
 */
package com.ixletor.vstb.exposed.model.media;

public enum MediaSource {
	UNKNOWN,
	LOCAL_FILE_SYSTEM,
	HTTP_STREAMING
}
