package com.ixletor.vstb.exposed.download.v3.media.core.factory;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;

import org.json.JSONObject;

/**
 * Turns the tracks of a media cache item into JSON and back. A cache item stores its factory's
 * class name, so each factory needs a no-argument constructor.
 */
public abstract class MediaDownloadJsonAbstractFactory {

    /**
     * @return a new instance of the named factory, or null when it can't be made
     */
    public static MediaDownloadJsonAbstractFactory recreateJsonFactoryInstance(final String className) {
        try {
            return (MediaDownloadJsonAbstractFactory) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            CoreManager.aLog().e("Cannot recreate JSON factory " + className + ": " + e);
            return null;
        }
    }

    public abstract MediaDownloadVideoTrack getVideoTrack(JSONObject json);

    public abstract JSONObject getVideoTrack(MediaDownloadVideoTrack track);

    public abstract MediaDownloadAudioTrack getAudioTrack(JSONObject json);

    public abstract JSONObject getAudioTrack(MediaDownloadAudioTrack track);

    public abstract MediaDownloadVisualTextTrack getVisualTextTrack(JSONObject json);

    public abstract JSONObject getVisualTextTrack(MediaDownloadVisualTextTrack track);
}
