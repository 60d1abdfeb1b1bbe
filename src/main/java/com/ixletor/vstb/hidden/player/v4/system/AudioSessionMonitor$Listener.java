package com.ixletor.vstb.hidden.player.v4.system;

/**
 * Interface listener to monitor audio route changes
 */
public interface AudioSessionMonitor$Listener {
    /**
     * Call when the device changes audio route
     *
     * @param previousRoute The previous audio route
     * @param newRoute The updated audio route
     */
    void onAudioRouteChanged(AudioSessionMonitor$AudioRoute previousRoute, AudioSessionMonitor$AudioRoute newRoute);
}
