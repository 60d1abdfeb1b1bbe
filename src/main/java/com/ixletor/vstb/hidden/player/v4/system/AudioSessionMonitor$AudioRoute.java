package com.ixletor.vstb.hidden.player.v4.system;

/**
 * Where audio is played: the device speakers, HDMI or a Bluetooth A2DP device.
 */
public enum AudioSessionMonitor$AudioRoute
{
    INTERNAL_SPEAKERS,
    EXTERNAL_HDMI_OUTPUT,
    EXTERNAL_BLUETOOTH_A_2_DP
}
