/*
 * Response to a rights request, exposing the returned rights as a JSON data object.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

import com.ixletor.vstb.openvideoservice.JsonDataObject;

public interface RightsRequestActionResponse extends NetworkRequestActionResponse {

    JsonDataObject getRightObject();
}
