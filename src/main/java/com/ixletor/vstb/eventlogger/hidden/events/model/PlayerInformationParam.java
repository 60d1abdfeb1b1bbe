/*
 * Holds the playback UID, start time and task UID plus the names and versions of the player and
 * agent; every value is a string and starts null.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * Which playback an event belongs to and which player and DRM agent played it.
 */
public class PlayerInformationParam {

    /**
     * PlaybackEventToken fills this on each object it creates with its UID, a random UUID string
     * unless one was passed in.
     */
    private String playbackUID;
    /**
     * Formatted text; PlaybackEventToken sets it from BaseEvent.getEventTimeStamp only once its
     * start date exists, so earlier events leave it null.
     */
    private String playbackStartTime;
    /**
     * PlaybackEventToken sets neither this nor the player and agent fields.
     */
    private String playbackTaskUID;
    private String playerName;
    private String playerVersion;
    private String agentName;
    private String agentVersion;

    public String getPlaybackUID() {
        return playbackUID;
    }

    public void setPlaybackUID(String playbackUID) {
        this.playbackUID = playbackUID;
    }

    public String getPlaybackStartTime() {
        return playbackStartTime;
    }

    public void setPlaybackStartTime(String playbackStartTime) {
        this.playbackStartTime = playbackStartTime;
    }

    public String getPlaybackTaskUID() {
        return playbackTaskUID;
    }

    public void setPlaybackTaskUID(String playbackTaskUID) {
        this.playbackTaskUID = playbackTaskUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }
}
