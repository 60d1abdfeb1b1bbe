/*
 * Client purchase event whose id and name come from the USER_PURCHASE enum entry; it adds one
 * purchase record, which the caller sets after construction.
 */
package com.ixletor.vstb.eventlogger.exposed.client.events;

import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;
import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.exposed.client.events.model.ClientPurchaseParam;

/**
 * Client event {@link VstbEventListEnum#USER_PURCHASE}
 */
public class UserPurchaseEvent extends VstbBaseEvent {

    public UserPurchaseEvent() {
        super(VstbEventListEnum.USER_PURCHASE.getEventId(), VstbEventListEnum.USER_PURCHASE.getEventName());
    }

    /**
     * Null until setClientPurchaseInfo is called; the setter keeps the caller's object by
     * reference, so later changes to it show here.
     */
    private ClientPurchaseParam clientPurchaseInfo;

    public ClientPurchaseParam getClientPurchaseInfo() {
        return clientPurchaseInfo;
    }

    public void setClientPurchaseInfo(ClientPurchaseParam clientPurchaseInfo) {
        this.clientPurchaseInfo = clientPurchaseInfo;
    }
}
