/*
 * Callback contract taking a URL, a media format, and a stop signal.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.d.c_2;

public interface LicenseKeySetCallback {

	void setUrl(String value);
	void setMediaFormat(c_2 mediaFormat);
	void stop();
	
}
