package com.ixletor.vstb.exposed.player.v4.info;

/**
 * 
 * <b>PluginInformation</b> provides information about the agent, player, and associated versions.
 * 
 */
public interface PluginInformation {


    /**
     *
     * Returns the agent name for the agent.
     *
     * @return The agent name.
     */
    public String getAgentName();

    /**
     *
     * Returns the agent version for the agent.
     *
     * @return The agent version.
     */
    public String getAgentVersion();

    /**
     * Returns the name of the player implementation.
     * <p>
     * For example, "Microsoft Mediaroom", "Samsung" or "Adobe".
     * 
     * @return The player name.
     */
    public String getPlayerName();


    /**
     * Returns the version of the player implementation.
     * <p>
     * For example, "3.0.8".
     * 
     * @return The player version.
     */
    public String getPlayerVersion();

    /**
     * Returns the playback render mode. For example, "MSE" vs. "HLS".
     * This is playback-event specific. For example, when playing back AdobeHD0 vs. HLS
     * within an Adobe player implementation, this would differ.
     */
    public String getPlayerRenderMode();

}
