/*
 * Network request action for rights data, which takes custom string parameters and a flag to
 * bypass the cache.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import java.util.Map;

public interface RightsRequestAction extends NetworkRequestAction {
    void setCustomParams(Map<String, String> params);

    void setIgnoreCache(boolean ignoreCache);
}
