/*
 * A URL download item that also carries media credentials. The credentials supply the container
 * descriptor passed to the base class, the license URL and descriptor for the authentication
 * object, and the plugin attributes as JSON.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.model.media.MediaCredentials;
import com.ixletor.vstb.exposed.network.process.DefaultMediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import org.json.JSONObject;

public class MediaDownloadAuthenticationUrlItem extends MediaDownloadUrlItem {

    private final MediaCredentials credentials;
    private final String contentUrl;

    public MediaDownloadAuthenticationUrlItem(String contentUrl, MediaCredentials credentials){
        // credentials must be non-null, since its descriptor is read before any field is set.
        super(contentUrl, credentials.getMediaContainerDescriptor(), null);
        this.contentUrl = contentUrl;
        this.credentials = credentials;
    }

    public MediaAuthenticationObject getMediaAuthenticationObject(){
        // A new authentication object is built on each call, joining the stored content URL with
        // the credentials' license URL and container descriptor.
        DefaultMediaAuthenticationObject mediaAuthObject = new DefaultMediaAuthenticationObject();
        mediaAuthObject.setContentUrl(contentUrl);

        mediaAuthObject.setLicenseUrl(this.credentials.getLicenseUrl());

        mediaAuthObject.setMediaContainerDescriptor(this.credentials.getMediaContainerDescriptor());

        return mediaAuthObject;
    }

    @Override
    public JSONObject getPluginAttributes() {
        // Plugin attributes come from the credentials' own JSON form rather than from stored
        // state.
        return this.credentials.toJSONObject();
    }
}
