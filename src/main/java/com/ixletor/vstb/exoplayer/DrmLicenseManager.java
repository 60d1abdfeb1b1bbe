/*
 * Manages offline DRM licenses through Android MediaDrm for one scheme UUID, keeping the key set
 * ids that MediaDrm returns in a store keyed by asset or license id. Each operation creates a
 * fresh MediaDrm and opens a session, provisioning the device over the network once if MediaDrm
 * reports it is not provisioned. It then performs one key operation and closes the session before
 * returning, so no MediaDrm state is held between calls. Acquisition fetches an offline license
 * and saves its key set id, and restore, status queries and removal look that id up again. Static
 * helpers map media items to scheme UUIDs and decide which items can be handled.
 */
package com.ixletor.vstb.exoplayer;

import static com.ixletor.core.config.exposed.CoreManager.aLog;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.util.Log;

import com.google.android.exoplayer.d.c_2;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.download.v3.media.drm.MediaDrmLicenseParser;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.hidden.model.media.MediaItemUtil;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@TargetApi(19)
public final class DrmLicenseManager {

  private final UUID uuid;
  private final DrmLicenseStore keySetIds;

  private DrmLicenseManager(UUID uuid, WidevineKeyStore keySetIds) {
    this.uuid = uuid;
    this.keySetIds = keySetIds;
  }

  /**
   * Rejects a null UUID with IllegalArgumentException, so uuid is never null on a built instance.
   */
  public static DrmLicenseManager createWithDefaultStore(UUID uuid) {
    if (uuid == null) {
      throw new IllegalArgumentException("UUID can not be null");
    }
    return new DrmLicenseManager(uuid, WidevineKeyStore.create());
  }

  /**
   * Applies the same UUID check plus a non-null store check; every license method dereferences the
   * store.
   */
  public static DrmLicenseManager create(UUID uuid, WidevineKeyStore keySetIds) {
    if (uuid == null) {
      throw new IllegalArgumentException("UUID can not be null");
    }

    if (keySetIds == null) {
      throw new IllegalArgumentException("Store for the Key Set Ids can not be null");
    }

    return new DrmLicenseManager(uuid, keySetIds);
  }

  /**
   * Static, so it is shared by every instance. getLicenseState takes it and then keyStatusLock
   * inside it, and nothing here takes them in the reverse order.
   */
  private static final Object licenseLock = new Object();

  /**
   * Requests an offline license for the given init data, posts the key request to licenseUrl and
   * saves the resulting key set id under assetName. It returns false when no MediaDrm or session
   * can be had. It also returns false, after closing the session, if any of the three steps fails.
   * The id is stored only after all three succeed.
   */
  public final boolean acquireLicense(c_2 schemeInitData, String licenseUrl,
      String assetName) {
    boolean isSuccess = false;

    MediaDrm mediaDrm = createMediaDrm();
    if (mediaDrm != null) {
      byte[] sessionId = openSession(mediaDrm);
      if (sessionId != null) {

        // Field b of the scheme data is passed as the init data and field a as the mime type.
        byte[] initData = schemeInitData.b;
        String mimeType = schemeInitData.a;

        MediaDrm.KeyRequest keyRequest;
        try {
          // KEY_TYPE_OFFLINE makes provideKeyResponse return a key set id that a later session can
          // restore.
          keyRequest =
              mediaDrm.getKeyRequest(sessionId, initData, mimeType, MediaDrm.KEY_TYPE_OFFLINE,
                  null);
        } catch (NotProvisionedException e) {
          closeSession(mediaDrm, sessionId);
          aLog().e("GetKeyRequest:\n" + Log.getStackTraceString(e));
          return false;
        }

        LicenseRequestClient client = LicenseRequestClient.newInstance();
        byte[] licenseBytes;
        try {
          // Any exception from the license call, not only an I/O error, ends the attempt with
          // false.
          licenseBytes = client.requestLicense(uuid, licenseUrl, keyRequest.getData(), assetName, null);
        } catch (Exception e) {
          closeSession(mediaDrm, sessionId);
          aLog().e("Download keys:\n" + Log.getStackTraceString(e));
          return false;
        }

        byte[] keySetId;
        try {
          keySetId = mediaDrm.provideKeyResponse(sessionId, licenseBytes);
        } catch (Exception e) {
          closeSession(mediaDrm, sessionId);
          aLog().e("ProvideKeyResponse:\n" + Log.getStackTraceString(e));
          return false;
        }

        // The offline keys persist under keySetId, so the session can be closed before the id is
        // stored.
        closeSession(mediaDrm, sessionId);

        keySetIds.storeLicense(keySetId, assetName);

        isSuccess = true;
      }
    }

    return isSuccess;

  }

  /**
   * Checks that the stored key set id for itemId can be loaded into a fresh session, then closes
   * the session at once so nothing stays loaded. A missing or zero-length id gives false without
   * calling restoreKeys.
   */
  public final boolean restoreLicense(String itemId) {
    boolean isSuccess = false;

    MediaDrm mediaDrm = createMediaDrm();
    if (mediaDrm != null) {

      byte[] sessionId = openSession(mediaDrm);
      if (sessionId != null) {

        byte[] keySetId = keySetIds.getLicense(itemId);
        boolean isItemHasKeys = keySetId != null && keySetId.length != 0;
        if (isItemHasKeys) {
          try {
            mediaDrm.restoreKeys(sessionId, keySetId);
          } catch (Exception e) {
            closeSession(mediaDrm, sessionId);
            return false;
          }
          closeSession(mediaDrm, sessionId);
          isSuccess = true;
        }
      }
    }

    return isSuccess;

  }

  /**
   * Looks up the key set id for licenseId and asks MediaDrm for a release request on it. A
   * MediaDrm failure here, or earlier in creating MediaDrm or opening the session, is returned as
   * a checker carrying a message rather than thrown. Otherwise the result is an empty checker.
   */
  public final LicenseRemovalChecker removeLicense(String licenseId) {

    MediaDrm mediaDrm = createMediaDrm();
    if (mediaDrm == null) {
      return LicenseRemovalChecker.createWithError("MediaDrm instance is null. See stack trace logs for more info.");
    }

    byte[] sessionId = openSession(mediaDrm);
    if (sessionId == null) {
      return LicenseRemovalChecker.createWithError("Can not open DRM Session. See stack trace logs for more info.");
    }

    byte[] keySetId = keySetIds.getLicense(licenseId);

    try {
      mediaDrm.getKeyRequest(keySetId, null, null, MediaDrm.KEY_TYPE_RELEASE, null);
      keySetIds.hasLicense(licenseId);
    } catch (Exception e) {
      closeSession(mediaDrm, sessionId);
      aLog().w("Remove Keys exception:" + e.getMessage());
      return LicenseRemovalChecker.createWithError("Remove Keys exception. See stack trace logs for more info.");
    }

    closeSession(mediaDrm, sessionId);
    return LicenseRemovalChecker.createEmpty();

  }

  /**
   * Runs removeLicense on each stored id in list order, so result[i] belongs to the i-th id. A
   * null id list gives an empty array.
   */
  public final LicenseRemovalChecker[] removeAllLicenses() {
    List<String> licensed = keySetIds.getLicenseIds();
    if (licensed == null) {
      return new LicenseRemovalChecker[0];
    }
    int numLicense = licensed.size();
    LicenseRemovalChecker[] result = new LicenseRemovalChecker[numLicense];
    for (int i = 0; i < numLicense; i++) {
      result[i] = removeLicense(licensed.get(i));
    }

    return result;
  }

  private static final Object keyStatusLock = new Object();

  /**
   * Wraps restoreAndQueryKeyStatus in begin and complete statistic events tagged with the license
   * id as media_item. The static keyStatusLock lets only one restore-and-query run at a time
   * across all instances.
   */
  public final Map<String, String> queryKeyStatus(String licenseId) {

    StatisticLoggerUtility logger = new StatisticLoggerUtility(new HashMap<String, Object>() {
      {
        put("media_item", licenseId);
      }
    });

    logger.logStatisticEvent("vstb_event_query_key_status_begin",
        "ExoDrmAgent query key status starting");

    Map<String, String> keyAttrMap;
    synchronized (keyStatusLock) {
      keyAttrMap = restoreAndQueryKeyStatus(licenseId);
    }

    logger.logStatisticEvent("vstb_event_query_key_status_complete",
        "ExoDrmAgent query key status completed");

    return keyAttrMap;
  }

  /**
   * A remaining duration of zero or less gives Expired without checking play. Otherwise Expired is
   * returned if play is not allowed, and Valid if it is; for example, 3600 remaining with play
   * allowed gives Valid.
   */
  public final LicenseState getLicenseState(String licenseId) {

    LicenseState licenseState;
    synchronized (licenseLock) {
      Map<String, String> keyStatus = queryKeyStatus(licenseId);

      if (MediaDrmLicenseParser.getLicenseDurationRemaining(keyStatus) <= 0) {
        licenseState = LicenseState.Expired;
      } else {
        if (!MediaDrmLicenseParser.isPlayAllowed(keyStatus)) {
          licenseState = LicenseState.Expired;
        } else {
          licenseState = LicenseState.Valid;
        }
      }
    }
    return licenseState;
  }

  public static String getItemId(MediaItem mediaItem) {
    if (mediaItem == null) {
      throw new IllegalArgumentException("Can not process null input");
    }
    return mediaItem.getId();
  }

  /**
   * Throws IllegalArgumentException for a null or UNKNOWN DRM type. PlayReady and Widevine map to
   * their scheme constants, and any other type is logged and gives null.
   */
  public static UUID getDrmUuid(MediaItem mediaItem) throws IllegalArgumentException {

    DRMType drmType = MediaItemUtil.extractDRMType(mediaItem);
    if (drmType == null || drmType == DRMType.UNKNOWN) {
      throw new IllegalArgumentException("Can not process null or unknown DRM Type");
    }

    UUID drmUUID;
    switch (drmType) {
      case PLAYREADY:
        drmUUID = DrmSchemeIds.PLAYREADY_UUID;
        break;
      case WIDEVINE:
        drmUUID = DrmSchemeIds.WIDEVINE_UUID;
        break;
      default:
        aLog().e("Can not find UUID for the unknown DRM Type:" + drmType);
        drmUUID = null;
    }

    return drmUUID;
  }

  public static boolean isWidevine(UUID uuid) {
    return uuid != null && uuid == DrmSchemeIds.WIDEVINE_UUID;
  }

  public static boolean isPlayReady(UUID uuid) {
    return uuid != null && uuid == DrmSchemeIds.PLAYREADY_UUID;
  }

  public static UUID[] getSupportedUuids() {
    return new UUID[] { DrmSchemeIds.WIDEVINE_UUID, DrmSchemeIds.PLAYREADY_UUID };
  }

  /**
   * A protected item is supported when its DRM type maps to Widevine or PlayReady; getDrmUuid
   * throws IllegalArgumentException for a null or unknown type. An unprotected item is supported
   * only as MPEG-DASH or Smooth Streaming.
   */
  public static boolean isSupportedItem(MediaCacheItemPluginInterface item) {

    if (item.isProtected()) {
      UUID drmUUID = getDrmUuid(item);
      return isWidevine(drmUUID) || isPlayReady(drmUUID);
    }

    // check if asset is supported. Only adaptive streaming is supported.
    MediaFormat mediaFormat = MediaItemUtil.extractMediaFormat(item);
    if(mediaFormat == MediaFormat.MPEGDASH || mediaFormat == MediaFormat.SMOOTHSTREAM) {
      return true;
    }

    return false;

  }


  public static boolean isAdaptiveStreamItem(MediaCacheItemPluginInterface item) {
    MediaFormat mediaFormat = MediaItemUtil.extractMediaFormat(item);
    return mediaFormat == MediaFormat.MPEGDASH || mediaFormat == MediaFormat.SMOOTHSTREAM;
  }

  /**
   * Appends the request data as a signedRequest query parameter to MediaDrm's default URL, posts
   * an empty body and waits at most 3000 ms. It never returns null: a null MediaDrm, any exception
   * including the timeout, or a null body each give an empty array, which openSession treats as no
   * provisioning.
   */
  public static byte[] fetchProvisionResponse(MediaDrm mediaDrm) {
    byte[] response = new byte[0];

    if (mediaDrm != null) {
      MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();
      String request =
          provisionRequest.getDefaultUrl() + "&signedRequest=" + new String(provisionRequest.getData());
      try {
        NetworkRequest networkRequest = new NetworkRequest(request);
        Future<?>
            future =
            CoreManager.aCore().getNetworkManager().post(networkRequest, new byte[0]);
        NetworkResponse networkResponse = (NetworkResponse) future.get(3000, TimeUnit.MILLISECONDS);
        response = networkResponse.getResponseBytes();
      } catch (Exception e) {
        aLog().e("Exception while execute provision request:\n" + Log.getStackTraceString(e));
      }

      if (response == null) {
        response = new byte[0];
      }

    }

    return response;
  }

  /**
   * Logs the error and returns null when the device does not support the scheme; every caller here
   * checks for null before use.
   */
  public final MediaDrm createMediaDrm() {
    MediaDrm mediaDrm = null;

    try {
      mediaDrm = new MediaDrm(uuid);
    } catch (UnsupportedSchemeException e) {
      aLog().e("Exception:\n" + Log.getStackTraceString(e));
    }

    return mediaDrm;
  }

  /**
   * Returns null for a null MediaDrm or a busy resource. On NotProvisionedException it fetches and
   * installs a provisioning response, then calls openSession once more. If that retry also fails,
   * the failure is logged and the result is null.
   */
  private static byte[] openSession(MediaDrm mediaDrm) {
    byte[] sessionId = null;
    try {

      if (mediaDrm != null) {
        sessionId = mediaDrm.openSession();
      }

    } catch (NotProvisionedException e) {
      aLog().e("Open session NotProvisionedException:\n" + Log.getStackTraceString(e));
      byte[] provisionResponse = fetchProvisionResponse(mediaDrm);
      boolean isProvisionExisted = provisionResponse != null && provisionResponse.length != 0;
      if (isProvisionExisted) {
        try {
          mediaDrm.provideProvisionResponse(provisionResponse);
          sessionId = mediaDrm.openSession();
        } catch (Exception ex) {
          aLog().e(
              "Can not open session even after provision updated:\n" + Log.getStackTraceString(ex));
        }
      } else {
        aLog().e("Can not update provision, response data is not valid");
      }

    } catch (ResourceBusyException e) {
      aLog().e("Open session ResourceBusyException:\n" + Log.getStackTraceString(e));
    }
    return sessionId;
  }

  /**
   * Null arguments only produce a warning, so failure paths can call it without checking first.
   */
  private static void closeSession(MediaDrm mediaDrm, byte[] sessionId) {
    if (mediaDrm == null) {
      aLog().w("Media Drm is null");
    } else if (sessionId == null) {
      aLog().w("Session Id is null");
    } else {
      mediaDrm.closeSession(sessionId);
    }
  }

  /**
   * Loads the stored keys into a fresh session and returns MediaDrm's key status as an
   * unmodifiable map. Failures before the query, including a failed restore, return the empty
   * mutable map. A failed query is logged, with diagnostic info for MediaDrmStateException, and
   * the session is still closed.
   */
  private Map<String, String> restoreAndQueryKeyStatus(String licenseId) {
    Map<String, String> result = new HashMap<String, String>();

    byte[] keySetId = keySetIds.getLicense(licenseId);

    MediaDrm mediaDrm = createMediaDrm();

    if (mediaDrm != null) {
      byte[] sessionId = openSession(mediaDrm);

      if (sessionId != null) {
        try {
          mediaDrm.restoreKeys(sessionId, keySetId);
        } catch (Exception e) {
          closeSession(mediaDrm, sessionId);
          aLog().w(
              "License for " + licenseId + " do not exist or there is an error while restore:"
                  + e.getMessage());
          return result;
        }

        try {
          Map<String, String> queryKeyStatus = mediaDrm.queryKeyStatus(sessionId);
          result = Collections.unmodifiableMap(queryKeyStatus);

        } catch (Exception e) {
          aLog().e("Can not query Key status:\n" + Log.getStackTraceString(e));
          if (e instanceof MediaDrm.MediaDrmStateException) {
            String diagnosticInfo = ((MediaDrm.MediaDrmStateException) e).getDiagnosticInfo();
            aLog().e("Diagnostic info:" + diagnosticInfo);
          }
        }

        closeSession(mediaDrm, sessionId);
      }
    }

    return result;
  }

}
