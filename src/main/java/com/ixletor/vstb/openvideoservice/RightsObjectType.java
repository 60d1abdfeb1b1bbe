package com.ixletor.vstb.openvideoservice;

/**
 * The kinds of rights objects kept in the RightsObjectStore.
 */
public enum RightsObjectType {
    DOWNLOAD, STREAMING, CELLULAR, SYNC
}
