/*
 * Answers a MediaDrm key request for one playback item by sending the request data to a license
 * server and returning the server's reply as the key response.
 */
package com.ixletor.vstb.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.util.UUID;

/**
 * A handler for issuing license requests.
 */
@TargetApi(19)
public final class DashDrmCallback extends AbstractDrmCallback {

  public DashDrmCallback(PlaybackItem playbackItem,
      DRMAgentService.MediaAuthenticationRequester requester) {
    super(playbackItem, requester);
  }

  @Override
  public final byte[] requestKey(UUID uuid, MediaDrm.KeyRequest request,
      MediaAuthenticationObject object) throws Exception {

    // The request's default URL is used unless the authentication object gives a non-null license
    // URL, which then takes its place.
    String licenseUrl = request.getDefaultUrl();
    if (object != null && object.getLicenseUrl() != null) {
      licenseUrl = object.getLicenseUrl();
    }

    byte[] requestBytes = request.getData();
    // The inherited requestHelper performs the call keyed by the item's id from DrmLicenseManager;
    // any failure propagates out of requestKey.
    byte[] response =
        requestHelper.requestLicense(uuid, licenseUrl, requestBytes, DrmLicenseManager.getItemId(playbackItem), null);
    return response;
  }

}
