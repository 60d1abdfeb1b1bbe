/*
 * Adapts a native MediaTrack of video type to the download video track interface and lets it cross
 * a Parcel. The constructor rejects any other track type. Width, height and both group ids are
 * fixed at 0 or null, and toString uses the shared video track description helper.
 */
package com.ixletor.vstb.plugin.media.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItemUtility;

/**
 * Wraps a MediaTrack that must be of type VIDEO. The native track carries no size or group links,
 * so those read as unknown (0 or null).
 */
public class MediaDownloadCPPVideoTrack extends MediaDownloadCPPBaseTrack implements MediaDownloadVideoTrack {

	public MediaDownloadCPPVideoTrack(MediaTrack mediaTrack) {
		super(mediaTrack);

		// Runs after super(), so the base class has already taken the track; any type other than
		// VIDEO makes construction throw.
		if (mediaTrack.getType() != MediaTrackType.VIDEO) {
			throw new RuntimeException("Can only pass in Video Track");
		}
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public String getAudioGroupId() {
		return null;
	}

	@Override
	public String getVisualTextTrackGroupId() {
		return null;
	}

	@Override
	public String toString() {
		return MediaDownloadItemUtility.getVideoTrackUserDescription(this);
	}

	public static final Parcelable.Creator<MediaDownloadCPPVideoTrack> CREATOR = new Parcelable.Creator<MediaDownloadCPPVideoTrack>() {
		@Override
		public final MediaDownloadCPPVideoTrack createFromParcel(final Parcel in) {
			return new MediaDownloadCPPVideoTrack(in);
		}

		@Override
		public final MediaDownloadCPPVideoTrack[] newArray(final int size) {
			return new MediaDownloadCPPVideoTrack[size];
		}
	};

	/**
	 * The parcel path skips the VIDEO type check and hands the parcel straight to the base class.
	 */
	protected MediaDownloadCPPVideoTrack(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags passed in are ignored and only the wrapped native track is written, with flags
		// 0; CREATOR rebuilds the object from that data through the parcel constructor.
		mMediaTrack.writeToParcel(dest, 0);
	}
}
