package com.ixletor.vstb.plugin.media.drmagent.v4;

import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;

/**
 * License data an agent gives for a proxy license request.
 */
public interface DRMAgentProxyLicenseData
{
    String getLicenseUrl();

    String getCustomData();

    DRMDescription getDrmType();
}
