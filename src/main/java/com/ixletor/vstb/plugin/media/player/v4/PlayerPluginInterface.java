package com.ixletor.vstb.plugin.media.player.v4;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.PluginInterface;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

import java.util.List;

/**
 * Interface of all player plugins to implement.
 */
public interface PlayerPluginInterface extends PluginInterface
{

    /**
     * Interface fields are implicitly public static final, so every plugin and caller shares this
     * one constant. Being a String, it should be compared with equals. A plugin that reports its
     * own text for an unknown version will not match it, and changing the literal changes what
     * every caller compares against.
     */
    String UNKNOWN_VERSION = "Unknown";

    /**
     * The listener for when a player is ready
     */
    public interface PlayerPluginInterfaceListener
    {
        /**
         * The player is created and ready for use
         *
         * @param playerInterface The player
         */
        void onPlayerCreated(PlayerInterface playerInterface);

        /**
         * The player failed to create
         *
         * @param errorInfo Contains information about the error.
         */
        public void onPlayerCreationFailed(PluginPlayerErrorInfo errorInfo);
    }

    /**
     * Whether this plugin provides a native player.
     *
     * @return true if the player is native
     */
    public boolean isNativePlayer();

    /**
     * Requests the platform to construct a new player. A {@link PlayerInterface} object should be provided to the completion listener when the
     * plugin is ready for use.
     * <p/>
     *
     * @param context      The current android context
     * @param playbackItem The playback item to pass to the plugin
     * @param viewGroup    The surface to which the player will inflate the video view if applicable
     * @param listener     The listener to notify once the player is ready for use
     */
    public void requestPlayer(Context context, PlaybackItem playbackItem, ViewGroup viewGroup, PlayerPluginInterfaceListener listener);

    /**
     * Get the number of simultaneous player instances allowed.
     *
     * @return The number of players allowed.
     */
    public int getNumberOfSimultaneousPlayerInstancesAllowed();

    /**
     * Get a list of all video player formats supported by the plugin.
     *
     * @return The list of formats supported
     */
    public List<MediaFormat> getSupportedFormats();
}
