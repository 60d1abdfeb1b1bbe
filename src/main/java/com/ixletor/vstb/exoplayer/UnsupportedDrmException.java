/*
 * Unchecked exception whose private constructors leave forUnsupportedUuid as the only way to
 * create one; its message names the given DRM UUID.
 */
package com.ixletor.vstb.exoplayer;

import java.util.UUID;

public final class UnsupportedDrmException extends RuntimeException {
    private UnsupportedDrmException() {
    }

    private UnsupportedDrmException(String str) {
        super(str);
    }

    public static UnsupportedDrmException forUnsupportedUuid(UUID uuid) {
        return new UnsupportedDrmException("DRM with UUID as '" + uuid + "' is not supported");
    }
}
