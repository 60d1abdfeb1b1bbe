package com.ixletor.vstb.openvideoservice;

/**
 * Adds nothing to ServiceMarker2. An instance is handed to NativeCrypto by ProxyCacheCodec.
 */
final class ProxyCacheCallbackImpl implements ServiceMarker2 {
}
