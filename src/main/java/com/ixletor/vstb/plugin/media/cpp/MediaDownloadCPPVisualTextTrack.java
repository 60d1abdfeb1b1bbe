/*
 * Wraps a download-engine MediaTrack of subtitle type so it can be exposed as a
 * MediaDownloadVisualTextTrack, with the base class forwarding the common track fields. Built from
 * a MediaTrack, it rejects any track whose type is not SUBTITLE; built from a Parcel, it restores
 * the track through the base class without that check. writeToParcel writes only the wrapped
 * track, the same layout the Parcel constructor reads back.
 */
package com.ixletor.vstb.plugin.media.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItemUtility;

public class MediaDownloadCPPVisualTextTrack extends MediaDownloadCPPBaseTrack implements MediaDownloadVisualTextTrack {

	public MediaDownloadCPPVisualTextTrack(MediaTrack mediaTrack) {
		super(mediaTrack);

		// Only SUBTITLE tracks pass; the track is already stored by super when this throws, and a
		// null mediaTrack fails here with NullPointerException.
		if (mediaTrack.getType() != MediaTrackType.SUBTITLE) {
			throw new RuntimeException("Can only pass in Subtitle Track");
		}
	}

	//--------------------------------------------------------------------------------------------
	// Interface Implementation: MediaDownloadVisualTextTrack
	//--------------------------------------------------------------------------------------------
	@Override
	public String getGroupId() {
		// The group id is the wrapped track's group.
		return mMediaTrack.getGroup();
	}

	//--------------------------------------------------------------------------------------------
	// Override
	//--------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// The user-facing text is built by MediaDownloadItemUtility from this track.
		return MediaDownloadItemUtility.getVisualTextTrackUserDescription(this);
	}


	//--------------------------------------------------------------------------------------------
	// Parcelable Implementation
	//--------------------------------------------------------------------------------------------
	public static final Parcelable.Creator<MediaDownloadCPPVisualTextTrack> CREATOR = new Parcelable.Creator<MediaDownloadCPPVisualTextTrack>() {
		@Override
		public final MediaDownloadCPPVisualTextTrack createFromParcel(final Parcel in) {
			// The parcel path skips the SUBTITLE type check made by the public constructor.
			return new MediaDownloadCPPVisualTextTrack(in);
		}

		@Override
		public final MediaDownloadCPPVisualTextTrack[] newArray(final int size) {
			return new MediaDownloadCPPVisualTextTrack[size];
		}
	};

	protected MediaDownloadCPPVisualTextTrack(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is ignored and 0 is passed on; the output must stay readable by
		// getMediaTrackFromParcel.
		mMediaTrack.writeToParcel(dest, 0);
	}
}
