/*
 * Presents a MediaAuthenticationObject as DRMAgentProxyLicenseData for the proxy license path. It
 * reads the license URL and DRM description from the object on every call, not once at
 * construction.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentProxyLicenseData;

final class LicenseDataAdapter implements DRMAgentProxyLicenseData {

    final MediaAuthenticationObject authObject;
    final DrmAgentService owner;

    LicenseDataAdapter(final DrmAgentService owner, final MediaAuthenticationObject authObject) {
        this.owner = owner;
        this.authObject = authObject;
    }

    @Override
    public String getLicenseUrl() {
        return authObject.getLicenseUrl();
    }

    @Override
    public String getCustomData() {
        // No custom data is ever supplied.
        return null;
    }

    @Override
    public DRMDescription getDrmType() {
        final MediaContainerDescriptor descriptor = authObject.getMediaContainerDescription();
        // Null when the auth object has no container descriptor.
        return descriptor != null ? descriptor.getDrmDescription() : null;
    }
}
