/*
 * Presents a playback authentication object's content item as a MediaDescription, reading the name
 * and type from the owner's contentItem field on every call rather than copying them.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaType;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentType;

import org.json.JSONObject;

final class ContentMediaDescription implements MediaDescription {
    final PlaybackAuthenticationObject owner;

    ContentMediaDescription(PlaybackAuthenticationObject owner) {
        this.owner = owner;
    }

    @Override
    public final String getName() {
        return owner.contentItem.getName();
    }

    @Override
    public final MediaType getMediaType() {
        // Maps the item's raw type through ContentType to a MediaType; owner.contentItem must be
        // set, and the no-argument PlaybackAuthenticationObject constructor leaves it null.
        return ContentType.getContentType(owner.contentItem.getType()).getMediaType();
    }

    @Override
    public final JSONObject getExtendedAttributes() {
        // A new empty object on every call; no extended attributes are exposed.
        return new JSONObject();
    }

}
