/*
 * Version check response with the parsed upgrade information; VersionCheckRequest also fills it in
 * on some failed checks.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;

/**
 * Response to the OpenVideo VersionCheck action.
 */
public interface VersionCheckActionResponse extends NetworkRequestActionResponse {
    VersionUpgradeInformation getUpgradeProperties();
}
