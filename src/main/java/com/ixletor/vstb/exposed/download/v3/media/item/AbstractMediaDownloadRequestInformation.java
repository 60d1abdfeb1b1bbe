/*
 * Base for download request information that ties a download item to the content URL and media
 * description taken from an authentication object. The URL and description are read once in the
 * constructor, so later replacements of those values on the authentication object are not seen.
 * Subclasses supply the plugin id and the audio, video and visual text track lists.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class AbstractMediaDownloadRequestInformation implements MediaDownloadRequestInformation {

    private final MediaDownloadItem item;
    private final String url;
    private final MediaDescription mediaDescription;

    /**
     * mediaAuthObject must not be null, since both of its getters are called here.
     */
    public AbstractMediaDownloadRequestInformation(MediaDownloadItem item, MediaAuthenticationObject mediaAuthObject) {
        this.item = item;
        this.url = mediaAuthObject.getContentUrl();
        this.mediaDescription = mediaAuthObject.getMediaDescription();

    }

    @Override
    public MediaDownloadItem getItem() {
        return this.item;
    }

    @Override
    public abstract String getPluginId();

    @Override
    public MediaDescription getMediaDescription() {
        return this.mediaDescription;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public long getTotalBytes() {
        // Always 0 at this level; a subclass has to override this to report a real size.
        return 0;
    }

    @Override
    public abstract List<MediaDownloadAudioTrack> getAudioTracks();

    @Override
    public abstract List<MediaDownloadVideoTrack> getVideoTracks();

    @Override
    public abstract List<MediaDownloadVisualTextTrack> getVisualTextTracks();

    @Override
    public String toString() {
        // Builds the text by reflection over the runtime object's fields, so subclass fields
        // appear too and adding any field changes the output.
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }
}
