/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.ixletor.vstb.openvideoservice;

public interface NativeCryptoCallback {
}
