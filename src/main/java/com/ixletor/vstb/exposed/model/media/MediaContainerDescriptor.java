package com.ixletor.vstb.exposed.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * {@link MediaContainerDescriptor} provides the necessary information to 
 * 1. determine the media type and the compatible player for playing
 * 2. optionally configure the player based on the media information:
 * 		DRM is required for playing the protected content, 
 * 		and {@link DRMTokenRequestor} is required for getting DRM license from a plugin
 */
public class MediaContainerDescriptor implements Parcelable{
	/**
	 * These keys are shared by toJSONObject and the JSON constructor. Renaming one stops
	 * previously stored JSON from being read back.
	 */
	public static final String MEDIA_CONTAINER_FORMAT_KEY = "mediaFormat";
	public static final String MEDIA_CONTAINER_DRM_DESCRIPTION_KEY = "drmDescription";

	/**
	 * Filters through a list, returning a new list of media container descriptors that match the provided format.
	 *
	 * @param mediaContainerDescriptors		list of descriptors
	 * @param mediaFormat 					desired format
	 * @return								a list of media containers with a matching media format
	 */
	public static List<MediaContainerDescriptor> getMediaContainerDescriptors(
			List<MediaContainerDescriptor> mediaContainerDescriptors, MediaFormat mediaFormat) {
		// The result is a new unmodifiable list in input order. An empty input gives an empty
		// list, and a null input throws NullPointerException.
		List<MediaContainerDescriptor> filteredList = new ArrayList<MediaContainerDescriptor>();

		for (MediaContainerDescriptor descriptor : mediaContainerDescriptors) {
			if (descriptor.getMediaFormat().equals(mediaFormat)) {
				filteredList.add(descriptor);
			}
		}

		return Collections.unmodifiableList(filteredList);
	}

	/**
	 * Filters through a list, returning a new list of media container descriptors that match the provided DRM type.
	 *
	 * @param mediaContainerDescriptors		list of descriptors
	 * @param drmType 						desired DRM type
	 * @return								a list of media containers with a matching DRM type
	 */
	public static List<MediaContainerDescriptor> getMediaContainerDescriptors(
			List<MediaContainerDescriptor> mediaContainerDescriptors, DRMType drmType) {
		List<MediaContainerDescriptor> filteredList = new ArrayList<MediaContainerDescriptor>();

		for (MediaContainerDescriptor descriptor : mediaContainerDescriptors) {
			// The public constructors replace a null DRM description with the unknown one, so no
			// null check is done here.
			if (descriptor.getDrmDescription().getType().equals(drmType)) {
				filteredList.add(descriptor);
			}
		}

		return Collections.unmodifiableList(filteredList);
	}

	/**
	 * Finds and returns the first media container descriptor that contains a matching media format and DRM type.
	 *
	 * @param mediaContainerDescriptors		list of descriptors
	 * @param mediaFormat 					desired media format
	 * @param drmType 						desired DRM type
	 * @return								the first descriptor that matched, or null if no items matched
	 */
	public static MediaContainerDescriptor getMediaContainerDescriptor(List<MediaContainerDescriptor> mediaContainerDescriptors, MediaFormat mediaFormat, DRMType drmType) {

		// Returns the first match in list order, so the list order decides which descriptor wins
		// when several match.
		for (MediaContainerDescriptor descriptor : mediaContainerDescriptors) {
			if (descriptor.getMediaFormat().equals(mediaFormat) && descriptor.getDrmDescription().getType().equals(drmType)) {
				return descriptor;
			}
		}

		return null;
	}

	/**
	 * Returns a list of all media formats used in a provided list of media container descriptors
	 *
	 * @param mediaContainerDescriptors		list of descriptors to search through
	 * @return								a list of all media formats discovered
	 */
	public static List<MediaFormat> getSupportedMediaFormats(List<MediaContainerDescriptor> mediaContainerDescriptors) {

		// The set removes duplicates, so the order of the returned list is not defined. UNKNOWN is
		// left out, and an input with only unknown formats gives an empty list.
		Set<MediaFormat> mediaFormats = new HashSet<MediaFormat>();

		for (MediaContainerDescriptor descriptor : mediaContainerDescriptors) {
			if (!descriptor.getMediaFormat().equals(MediaFormat.UNKNOWN)) {
				mediaFormats.add(descriptor.getMediaFormat());
			}
		}

		return Collections.unmodifiableList(new ArrayList<MediaFormat>(mediaFormats));
	}

	/**
	 * Constructs and returns a media container descriptor with unknown values for the media format and DRM description.
	 *
	 * @return								a default media container descriptor
	 */
	public static MediaContainerDescriptor unknownMediaContainerDescriptor() {
		return new MediaContainerDescriptor(MediaFormat.UNKNOWN, DRMDescription.unknownDrmDescription());
	}


	/**
	 * The descriptor's media format.
	 */
	private final MediaFormat mediaFormat;
	/**
	 * The DRM details contained in the descriptor.
	 */
	private final DRMDescription drmDescription;
	
  
	/**
	 * Constructor
	 * @param mediaFormat the media format of the media, should not be null
	 */
	public MediaContainerDescriptor(MediaFormat mediaFormat, DRMDescription drmDescription){
		// A null format or DRM description falls back to the unknown values, so objects built
		// through this constructor never hold nulls.
		this.mediaFormat = mediaFormat != null ? mediaFormat : MediaFormat.UNKNOWN;
		this.drmDescription = drmDescription != null ? drmDescription : DRMDescription.unknownDrmDescription();
	}

  	public MediaContainerDescriptor(DRMDescription drmDescription){
	this(MediaFormat.UNKNOWN,drmDescription);
  	}

	public MediaContainerDescriptor(JSONObject jsonObject) {
		// A missing format key gives UNKNOWN. A present value must match a constant name exactly,
		// including case, or valueOf throws IllegalArgumentException. The DRM description is
		// stored as its string form, so the round trip relies on DRMDescription(String) reading
		// back what its toString writes.
		this(jsonObject == null ? MediaFormat.UNKNOWN : MediaFormat.valueOf(jsonObject.optString(MEDIA_CONTAINER_FORMAT_KEY, MediaFormat.UNKNOWN.name())),
			jsonObject == null ? DRMDescription.unknownDrmDescription() : new DRMDescription(jsonObject.optString(MEDIA_CONTAINER_DRM_DESCRIPTION_KEY, DRMDescription.unknownDrmDescription().toString())));
		
	}

	/**
	 * Constructor that creates a new instance from a parcel.
	 *
	 * @param parcel							the parcel instance that contains the item's data
	 */
	public MediaContainerDescriptor(Parcel parcel) {
		// Must read in the same order writeToParcel writes: the format name first, then the DRM
		// parcelable. No null fallback is applied here.
		mediaFormat = MediaFormat.valueOf(parcel.readString());
		drmDescription = parcel.readParcelable(DRMDescription.class.getClassLoader());
	}

	/**
	 * Returns 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the item to the packcel.
	 *
	 * @param parcel 							the parcel instance to write to
	 * @param flags								no flags are supported by this method
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mediaFormat.name());
		parcel.writeParcelable(drmDescription, 0);
	}

	/**
	 * Defines a parcelable creator for a {@link MediaContainerDescriptor}.
	 */
	public static final Parcelable.Creator<MediaContainerDescriptor> CREATOR = new Parcelable.Creator<MediaContainerDescriptor>() {
		@Override
		public MediaContainerDescriptor createFromParcel(Parcel parcel) {
			return new MediaContainerDescriptor(parcel);
		}

		@Override
		public MediaContainerDescriptor[] newArray(int length) {
			return new MediaContainerDescriptor[length];
		}
	};

	/**
	 * Return the media format of the media
	 * @return mediaFormat the media format of the media correspondingly
	 */
	public MediaFormat getMediaFormat(){
		return mediaFormat;
	}

	/**
	 * Returns the descriptor's DRM description.
	 *
	 * @return									the DRM description if available, otherwise a default empty DRM description
	 */
	public DRMDescription getDrmDescription() {
		return drmDescription;
	}

	/**
	 * Converts the descriptor to a JSON object.
	 *
	 * @return									the JSON object
	 */
	public JSONObject toJSONObject() {

		JSONObject jsonObject = new JSONObject();

		try {
			// On JSONException the error is only logged, and the object is returned with whatever
			// keys were already put.
			jsonObject.put(MEDIA_CONTAINER_FORMAT_KEY, mediaFormat.name());
			jsonObject.put(MEDIA_CONTAINER_DRM_DESCRIPTION_KEY, drmDescription.toString());
		} catch (JSONException ex) {
			CoreManager.aLog().e("JSON Exception converting MediaContainerDescriptor to JSON: " + ex);
		}

		return jsonObject;
	}

	/**
	 * Check if two {@link MediaContainerDescriptor} objects are compatible.
	 * If the {@link DRMType} and {@link DRMScheme} are different, the descriptors are not compatible.
	 *
	 * @return	true 								if compatible
	 */
	public boolean isCompatible(MediaContainerDescriptor descriptor){
		if (this == descriptor) {
			return true;
		}
		if (descriptor == null || getClass() != descriptor.getClass()) {
			return false;
		}

		MediaContainerDescriptor that = descriptor;

		// The check is not symmetric. The other descriptor's UNKNOWN format matches any format,
		// but this one's does not. For example, HLS checked against UNKNOWN is compatible, while
		// UNKNOWN checked against HLS is not.
		boolean isMediaFormatCompatible = mediaFormat == that.mediaFormat || that.mediaFormat == MediaFormat.UNKNOWN;
		boolean isDRMDescriptionCompatible = drmDescription.isCompatible(that.drmDescription);

		return isMediaFormatCompatible && isDRMDescriptionCompatible;
	}

	/**
	 * Tests whether an item from the list corresponds to this instance.
	 *
	 * @param mediaContainerDescriptors			the list of descriptors to compare to
	 * @return								true if any item in the list matches this instance, otherwise false
	 */
	public boolean isMediaFormatCompatible(List<MediaContainerDescriptor> mediaContainerDescriptors){

		// A null or empty list gives false. The loop stops at the first compatible descriptor.
		if (mediaContainerDescriptors != null){
			for (MediaContainerDescriptor descriptor : mediaContainerDescriptors) {
				if (isCompatible(descriptor)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns a hash based on the media format and the DRM description.
	 *
	 * @return									a hash build using the media format and DRM description
	 */
	@Override
	public int hashCode() {

		// Combines the same two fields equals compares, with the usual 31 multiplier, so equal
		// descriptors hash alike.
		int result = (mediaFormat != null ? mediaFormat.hashCode() : 0);
		result = 31 * result + (drmDescription != null ? drmDescription.hashCode() : 0);
		return result;
	}

	/**
	 * Compares another object with this instance to determine if they are the same type and have the same media form and DRM description.
	 *
	 * @param o									the object to compare to
	 * @return									true if object is an instance of {@link MediaContainerDescriptor} and has the same media format and DRM description, otherwise false
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		MediaContainerDescriptor that = (MediaContainerDescriptor) o;

		return
				mediaFormat == that.mediaFormat &&
				!(drmDescription != null ? !drmDescription.equals(that.drmDescription) : that.drmDescription != null);

	}

	/**
	 * Adds the media item attributes to a string.
	 *
	 * @return									a string with the item's details
	 */
	@Override
	public String toString() {
		return "MediaContainerDescriptor{" +
				"mFormat=" + mediaFormat +
				", mDrmDescription=" + drmDescription +
				'}';
	}
}
