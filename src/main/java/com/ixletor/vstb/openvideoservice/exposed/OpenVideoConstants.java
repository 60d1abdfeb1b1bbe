package com.ixletor.vstb.openvideoservice.exposed;

import com.ixletor.vstb.exposed.model.media.drm.DRMType;

/**
 * Constants of the OpenVideo protocol.
 */
public final class OpenVideoConstants {

    private OpenVideoConstants() {
    }

    public static final class OpenVideoConstantsConverter {

        private OpenVideoConstantsConverter() {
        }

        /**
         * The server sends a DRM as its numeric id, the same numbers DRMType carries.
         */
        public static DRMType openVideoConstantToDrmType(int drmId) {
            return DRMType.getDrmType(drmId);
        }
    }
}
