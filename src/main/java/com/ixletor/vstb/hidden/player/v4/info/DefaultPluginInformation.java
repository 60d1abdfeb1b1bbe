/*
 * Reports the names, versions and render mode for a playback by asking the DRM agent plugin,
 * player plugin and player it was built with on each call. Any of the three may be null, and each
 * getter then returns null instead of throwing.
 */
package com.ixletor.vstb.hidden.player.v4.info;

import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * The names and versions of the DRM agent and player plugins serving one playback, and the
 * player's render mode.
 */
public class DefaultPluginInformation implements PluginInformation {
    private final DRMAgentPluginInterface agentPlugin;
    private final PlayerPluginInterface playerPlugin;
    private final PlayerInterface player;

    public DefaultPluginInformation(DRMAgentPluginInterface agentPlugin, PlayerPluginInterface playerPlugin, PlayerInterface player) {
        this.agentPlugin = agentPlugin;
        this.playerPlugin = playerPlugin;
        this.player = player;
    }

    @Override
    public String getAgentName() {
        // The agent's name is its plugin id.
        return agentPlugin != null ? agentPlugin.getId() : null;
    }

    @Override
    public String getAgentVersion() {
        return agentPlugin != null ? agentPlugin.getVersion() : null;
    }

    @Override
    public String getPlayerName() {
        return playerPlugin != null ? playerPlugin.getId() : null;
    }

    @Override
    public String getPlayerVersion() {
        return playerPlugin != null ? playerPlugin.getVersion() : null;
    }

    @Override
    public String getPlayerRenderMode() {
        // getRenderMode is called twice, once for the null check and once to take the enum name,
        // so a null mode yields null.
        return player != null && player.getRenderMode() != null ? player.getRenderMode().name() : null;
    }
}
