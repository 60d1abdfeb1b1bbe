package com.ixletor.vstb.exposed.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.util.SafeJSONObject;

import org.json.JSONObject;

/**
 * The credentials to be used for a media item.
 * <p>
 * Note that an application may have its own, less general, class to manage media credentials, and can use
 * the plugin-specific item to set the VSTB MediaCredentials object.
 */

public class MediaCredentials implements Parcelable{

    /**
     * All credential values live in this one JSON object. toJSONObject returns this same instance,
     * so changes made through it change the credentials.
     */
    protected final JSONObject mJSONObject;

    public MediaCredentials(){
        mJSONObject = new JSONObject();
    }

    public MediaCredentials(MediaCredentials credentials) {
        // Copies by writing the source to a string and building a new object from it, so the copy
        // shares no JSON state with the source.
        mJSONObject = SafeJSONObject.newJSONObjectSafe(!(credentials.mJSONObject instanceof JSONObject) ? (credentials.mJSONObject.toString()) : JSONObjectInstrumentation.toString(credentials.mJSONObject));
	}
    
    public MediaCredentials(JSONObject jsonObject) {
        mJSONObject = SafeJSONObject.newJSONObjectSafe(!(jsonObject instanceof JSONObject) ? (jsonObject.toString()) : JSONObjectInstrumentation.toString(jsonObject));
	}

	/**
	 * Creates the credentials from a parcel.
	 * @param parcel the parcel holding the credentials as a JSON string
     */
    public MediaCredentials(Parcel parcel){
        // Reads the JSON string written by writeToParcel.
        mJSONObject = SafeJSONObject.newJSONObjectSafe(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(!(mJSONObject instanceof JSONObject) ? (mJSONObject.toString()) : JSONObjectInstrumentation.toString(mJSONObject));
    }

	/**
	 * The {@link Parcelable.Creator} for creating this class from a parcelable instance.
     */
	public static final Parcelable.Creator<MediaCredentials> CREATOR =
			new Parcelable.Creator<MediaCredentials>() {

				public MediaCredentials createFromParcel(Parcel source){
					return new MediaCredentials(source);
				}

				public MediaCredentials[] newArray(int size){
					return new MediaCredentials[size];
				}
			};

    /**
     * Sets the URL of the DRM License.
     *
     * @param licenseUrl {@code String} containing the URL of the DRM License
     */
    public void setLicenseUrl(String licenseUrl) {
        // Passing null removes the key, so the getter returns null and the key no longer counts
        // toward isConfigured.
        if (licenseUrl == null) {
            mJSONObject.remove("licenseUrl");
        } else {
            SafeJSONObject.putSafe(mJSONObject,"licenseUrl", licenseUrl);
        }
    }

    /**
     * Gets the URL of the DRM License.
     *
     * @return {@code String} containing the URL of the DRM License
     */
    public String getLicenseUrl() {
        // optString with a null default returns null when the key is absent.
        return mJSONObject.optString("licenseUrl", null);
    }

    /**
     * Sets the basic HTTP authentication header.
     *
     * @param basicHttpAuthenticationHeader Basic HTTP authentication header as a {@code String}
     */
    public void setBasicHttpAuthenticationHeader(String basicHttpAuthenticationHeader) {
        if (basicHttpAuthenticationHeader == null) {
            mJSONObject.remove("httpAuthHeader");
        } else {
            SafeJSONObject.putSafe(mJSONObject, "httpAuthHeader", basicHttpAuthenticationHeader);
        }
    }

    /**
     * Gets the basic HTTP authentication header.
     *
     * @return Basic HTTP authentication header as a {@code String}
     */
    public String getBasicHttpAuthenticationHeader() {
        return mJSONObject.optString("httpAuthHeader", null);
    }

    public void setMediaContainerDescriptor(MediaContainerDescriptor mediaContainerDescriptor) {
        if (mediaContainerDescriptor == null) {
            mJSONObject.remove("mediaContainerDescriptor");
        } else {
            // Stored as a nested JSON object and rebuilt through
            // MediaContainerDescriptor(JSONObject), so only the format and DRM description survive
            // the trip.
            SafeJSONObject.putSafe(mJSONObject, "mediaContainerDescriptor", mediaContainerDescriptor.toJSONObject());
        }
    }

    /**
     * Gets the media container descriptor stored in the credentials.
     *
     * @return MediaContainerDescriptor, or null if none was set
     */
    public MediaContainerDescriptor getMediaContainerDescriptor() {
        JSONObject object = mJSONObject.optJSONObject("mediaContainerDescriptor");

        if (object == null) {
            return null;
        } else {
            return new MediaContainerDescriptor(object);
        }
    }

    /**
     * Returns true if a credential value has been set for at least one of the possible options.
     * @return true if the object isn't empty.
     */
    public boolean isConfigured() {
        // Any stored key counts, so credentials holding only a container descriptor are
        // configured.
        return mJSONObject.length() > 0;
    }

	public JSONObject toJSONObject() {
		return mJSONObject;
	}
}
