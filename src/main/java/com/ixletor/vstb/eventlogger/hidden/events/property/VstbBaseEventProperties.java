/*
 * Extends the event identity with the read-only library identity, library and client content, and
 * free-form JSON custom data.
 */
package com.ixletor.vstb.eventlogger.hidden.events.property;

import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.ContentParam;
import com.ixletor.vstb.eventlogger.hidden.events.model.VstbParam;

import org.json.JSONObject;

/**
 * Properties every library event carries.
 */
public interface VstbBaseEventProperties extends BaseEventProperties {
    VstbParam getVstb();

    ContentParam getContent();

    void setContent(ContentParam content);

    void setClientContent(ClientContentParam clientContent);

    ClientContentParam getClientContent();

    /**
     * An org.json JSONObject, so any keys and values can go in; no schema is fixed here.
     */
    void setCustomData(JSONObject customData);

    JSONObject getCustomData();
}
