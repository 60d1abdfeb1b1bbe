/*
 * Pairs a content URL with license credentials so it can be played as an authenticated item, and
 * converts between that pair and a MediaAuthenticationObject or a JSONObject. Three constructors
 * pass the content URL to the parent and also keep it here; the JSON one reads it from the
 * "contentUrl" key. Each constructor leaves mediaCredentials non-null: three build a new
 * MediaCredentials, and the other takes the caller's after dereferencing it. The "contentUrl" and
 * "mediaCredentials" keys that toJSONObject writes are the ones the JSON constructor reads back.
 */
package com.ixletor.vstb.exposed.player.v4.item;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaCredentials;
import com.ixletor.vstb.exposed.network.process.DefaultMediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackAuthenticatedUrlItem extends PlaybackUrlItem {

    public static final String PLAYBACK_AUTHENTICATED_ITEM_CLASS_TYPE_ID = "PLAYBACK_AUTHENTICATED_ITEM";

    private final MediaCredentials mediaCredentials;
    private final String contentUrl;

    /**
     * The license URL and descriptor are copied into a new MediaCredentials, and the parent
     * receives null as its third argument.
     */
    public PlaybackAuthenticatedUrlItem(String contentUrl, String licenseUrl, MediaContainerDescriptor mediaContainerDescription) {
        super(contentUrl, mediaContainerDescription, null);
        this.contentUrl = contentUrl;
        mediaCredentials = new MediaCredentials();
        mediaCredentials.setLicenseUrl(licenseUrl);
        mediaCredentials.setMediaContainerDescriptor(mediaContainerDescription);
    }

    public PlaybackAuthenticatedUrlItem(String contentUrl, MediaCredentials mediaCredentials) {
        super(contentUrl, mediaCredentials.getMediaContainerDescriptor(), null);
        this.contentUrl = contentUrl;
        this.mediaCredentials = mediaCredentials;
    }

    /**
     * Only this constructor forwards the object's media description to the parent; the credentials
     * keep just its license URL and container descriptor.
     */
    public PlaybackAuthenticatedUrlItem(MediaAuthenticationObject mediaAuthenticationObject) {
        super(mediaAuthenticationObject.getContentUrl(), mediaAuthenticationObject.getMediaContainerDescription(), mediaAuthenticationObject
                .getMediaDescription());
        contentUrl = mediaAuthenticationObject.getContentUrl();
        mediaCredentials = new MediaCredentials();
        mediaCredentials.setLicenseUrl(mediaAuthenticationObject.getLicenseUrl());
        mediaCredentials.setMediaContainerDescriptor(mediaAuthenticationObject.getMediaContainerDescription());
    }

    public PlaybackAuthenticatedUrlItem(JSONObject jsonObject) {
        super(jsonObject);
        // A missing key leaves contentUrl null, and toJSONObject then omits it, so a round trip
        // keeps it absent.
        contentUrl = jsonObject.optString("contentUrl", null);
        JSONObject jsonMediaCredentials = jsonObject.optJSONObject("mediaCredentials");
        if (jsonMediaCredentials != null) {
            mediaCredentials = new MediaCredentials(jsonMediaCredentials);
        } else {
            mediaCredentials = new MediaCredentials();
        }

    }

    /**
     * @return the MediaCredentials
     */
    public MediaCredentials getMediaCredentials() {
        return mediaCredentials;
    }

    /**
     * @return the MediaAuthenticationObject
     */
    public MediaAuthenticationObject getMediaAuthenticationObject() {
        // A new object is built on each call from the current credentials, so later changes to
        // mediaCredentials show up in the next call; no media description is set on it.
        DefaultMediaAuthenticationObject object = new DefaultMediaAuthenticationObject();
        object.setContentUrl(contentUrl);
        object.setLicenseUrl(mediaCredentials.getLicenseUrl());
        object.setMediaContainerDescriptor(mediaCredentials.getMediaContainerDescriptor());
        return object;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectClassIdentifier() {
        return PLAYBACK_AUTHENTICATED_ITEM_CLASS_TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        if (contentUrl != null) {
            jsonObject.put("contentUrl", contentUrl);
        }

        if (mediaCredentials != null) {
            jsonObject.put("mediaCredentials", mediaCredentials.toJSONObject());
        }
        return jsonObject;
    }
}
