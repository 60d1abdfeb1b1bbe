/*
 * Carries a version check result to VersionCheckRequest's listener. It keeps the upgrade
 * information next to the request, parser and error held by the base response.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

public final class PlaybackError extends AbstractOpenVideoNetworkRequestActionResponse implements VersionCheckActionResponse {

    private VersionUpgradeInformation upgradeInformation;

    public PlaybackError(VersionCheckRequest versionCheckRequest, OpenVideoObjectParser openVideoJSONParser, ErrorInfo errorInfo, VersionUpgradeInformation versionUpgradeInformation) {
        super(versionCheckRequest, openVideoJSONParser, errorInfo);
        this.upgradeInformation = versionUpgradeInformation;
    }

    @Override
    public final VersionUpgradeInformation getUpgradeProperties() {
        // May be null. VersionCheckRequest passes null when a failure has no parser or its status
        // is not one of the three upgrade-related codes.
        return upgradeInformation;
    }
}
