/*
 * Declares a key-value view of a track's media format: typed getters and setters keyed by name, a
 * containsKey check and per-feature on/off flags, plus MIME type strings for WebVTT and CEA-608
 * captions that callers can compare against.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import java.nio.ByteBuffer;

public interface MediaPlayerWrapper$MediaFormat {
	public static final String MIMETYPE_TEXT_VTT = "text/vtt";
	public static final String MIMETYPE_TEXT_CEA_608 = "text/cea-608";

	public static final String KEY_FEATURE_ = "feature-";

	boolean containsKey(String name);
	int getInteger(String name);
	long getLong(String name);
	float getFloat(String name);
	String getString(String name);
	ByteBuffer getByteBuffer(String name);
	void setInteger(String name, int value);
	void setLong(String name, long value);
	void setFloat(String name, float value);
	void setString(String name, String value);
	void setByteBuffer(String name, ByteBuffer bytes);
	void setFeatureEnabled(String feature, boolean enabled);
	boolean getFeatureEnabled(String name);
}
