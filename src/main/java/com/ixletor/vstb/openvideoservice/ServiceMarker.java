package com.ixletor.vstb.openvideoservice;

/**
 * Marker interface.
 */
public interface ServiceMarker {

}
