/*
 * Callbacks a DRMAgentService sends: opened and closed pair with open and close, failed with open
 * errors or initiateFailure, and license events come from requestLicense or the agent's requester.
 */
package com.ixletor.vstb.plugin.media.drmagent.v4;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

/**
 * Events of one DRM agent service: license requests, opening, closing and failures.
 */
public interface DRMAgentServiceListener
{
    void onDrmAgentLicenseRequestStarted();

    void onDrmAgentLicenseAcquired(MediaCacheItemPluginStatusInterface status);

    void onDrmAgentLicenseFailed(PluginAgentErrorInfo error);

    void onDrmAgentOpened(Object agent);

    void onDrmAgentClosed();

    void onDrmAgentFailed(PluginAgentErrorInfo error);

    void onDrmAgentReloadRequired();
}
