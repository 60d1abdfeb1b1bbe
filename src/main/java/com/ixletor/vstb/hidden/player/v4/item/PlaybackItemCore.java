package com.ixletor.vstb.hidden.player.v4.item;

import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.PlaybackAgentExtension;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

/**
 * Holds the per-item state handed to playback: authentication, URL, playback properties and agent
 * data.
 */
public class PlaybackItemCore {

    private MediaAuthenticationObject authenticationObject;

    private String playbackUrl;

    private MediaPlaybackProperties mediaPlaybackProperties;

    private Object agentContext;

    private PlaybackAgentExtension agentExtension;

    /**
     * Returns the {@link MediaAuthenticationObject} associated with the {@link PlaybackItemCore}.
     *
     * @return The {@link MediaAuthenticationObject} associated with the {@link PlaybackItemCore}.
     */
    public MediaAuthenticationObject getMediaAuthenticationObject() {
        return authenticationObject;
    }

    /**
     * Sets the {@link MediaAuthenticationObject} associated with the {@link PlaybackItemCore}.
     *
     * @param value The {@link MediaAuthenticationObject} associated with the {@link PlaybackItemCore}.
     */
    public void setMediaAuthenticationObject(MediaAuthenticationObject value) {
        authenticationObject = value;
    }

    /**
     * Returns media playback Url associated with the {@link PlaybackItemCore}.
     *
     * @return The media playback Url associated with the {@link PlaybackItemCore}.
     */
    public String getPlaybackUrl() {
        // the value can be set either directly or through the authenticationObject;
        // a directly set url takes precedence over the authentication object's content url.

        if (playbackUrl == null && authenticationObject != null)
            return authenticationObject.getContentUrl();

        return playbackUrl;
    }

    /**
     * Sets the media playback Url associated with the {@link PlaybackItemCore}.
     *
     * @param value The media playback Url associated with the {@link PlaybackItemCore}.
     */
    public void setPlaybackUrl(String value) {
        // Setting null lets getPlaybackUrl() fall back to the authentication object's content URL
        // again.
        playbackUrl = value;
    }

    /**
     * Returns the {@link MediaPlaybackProperties} associated with the {@link PlaybackItemCore}.
     *
     * @return The {@link MediaPlaybackProperties} associated with the {@link PlaybackItemCore}.
     */
    public MediaPlaybackProperties getMediaPlaybackProperties() {
        // May be null if no properties were ever set. Nothing here supplies a default.
        return mediaPlaybackProperties;
    }

    /**
     * Sets the {@link MediaPlaybackProperties} associated with the {@link PlaybackItemCore}.
     *
     * @param value The {@link MediaPlaybackProperties} associated with the {@link PlaybackItemCore}.
     */
    public void setMediaPlaybackProperties(MediaPlaybackProperties value) {
        mediaPlaybackProperties = value;
    }

    /**
     * Stored untyped. Nothing in this class checks or converts the object.
     */
    public Object getAgentContext() {
        return agentContext;
    }

    /**
     * Stores any object, including null, with no type check.
     */
    public void setAgentContext(Object agentContext) {
        this.agentContext = agentContext;
    }

    public PlaybackAgentExtension getAgentExtension() {
        return agentExtension;
    }

    /**
     * Stores the reference as given. Null clears a previously set extension.
     */
    public void setAgentExtension(PlaybackAgentExtension agentExtension) {
        this.agentExtension = agentExtension;
    }
}
