package com.ixletor.vstb.openvideoservice.exposed.network.action.plugin;

/**
 * An OpenVideo network action; initiateRequest sends it to the server.
 */
public interface NetworkRequestAction {
    void initiateRequest();
}
