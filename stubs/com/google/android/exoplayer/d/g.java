// Stand-in for ExoPlayer 1.x MediaDrmCallback (obfuscated name): runs provisioning and key requests for a DRM session.
package com.google.android.exoplayer.d;

import android.media.MediaDrm;

import java.util.UUID;

public interface g {
    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}
