package com.ixletor.vstb.openvideoservice;

/**
 * Adds nothing to NativeCryptoCallback. An instance is handed to NativeCrypto by ProxyCacheCodec.
 */
final class ProxyCacheCallbackImpl implements NativeCryptoCallback {
}
