/*
 * Wraps a download-engine MediaTrack of audio type so it can be exposed as a
 * MediaDownloadAudioTrack, with the base class forwarding the common track fields. Built from a
 * MediaTrack, it rejects any track whose type is not AUDIO; built from a Parcel, it reads the
 * track back through the base class with no type check. writeToParcel writes only the wrapped
 * track, in the same layout the Parcel constructor reads through MediaTrackImpl.CREATOR.
 */
package com.ixletor.vstb.plugin.media.cpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItemUtility;

public class MediaDownloadCPPAudioTrack extends MediaDownloadCPPBaseTrack implements MediaDownloadAudioTrack {

	public MediaDownloadCPPAudioTrack(MediaTrack mediaTrack) {
		super(mediaTrack);

		// The check runs after super has stored the track, so a non-audio track still makes
		// construction throw, and a null mediaTrack fails here with NullPointerException.
		if (mediaTrack.getType() != MediaTrackType.AUDIO) {
			throw new RuntimeException("Can only pass in Audio Track");
		}
	}

	//--------------------------------------------------------------------------------------------
	// Interface Implementation: MediaDownloadAudioTrack
	//--------------------------------------------------------------------------------------------
	@Override
	public String getGroupId() {
		return mMediaTrack.getGroup();
	}

	//--------------------------------------------------------------------------------------------
	// Override
	//--------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// The user-facing text is built by MediaDownloadItemUtility from this track.
		return MediaDownloadItemUtility.getAudioTrackUserDescription(this);
	}


	//--------------------------------------------------------------------------------------------
	// Parcelable Implementation
	//--------------------------------------------------------------------------------------------
	public static final Parcelable.Creator<MediaDownloadCPPAudioTrack> CREATOR = new Parcelable.Creator<MediaDownloadCPPAudioTrack>() {
		@Override
		public final MediaDownloadCPPAudioTrack createFromParcel(final Parcel in) {
			// This parcel path does not repeat the AUDIO type check done by the public
			// constructor.
			return new MediaDownloadCPPAudioTrack(in);
		}

		@Override
		public final MediaDownloadCPPAudioTrack[] newArray(final int size) {
			return new MediaDownloadCPPAudioTrack[size];
		}
	};

	protected MediaDownloadCPPAudioTrack(final Parcel parcel) {
		super(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags argument is ignored and 0 is passed on; what is written here must stay
		// readable by getMediaTrackFromParcel.
		mMediaTrack.writeToParcel(dest, 0);
	}
}
