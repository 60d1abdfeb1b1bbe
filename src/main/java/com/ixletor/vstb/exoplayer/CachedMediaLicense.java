package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;

import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.drm.MediaDrmLicenseParser;

import java.util.Date;
import java.util.UUID;

/**
 * Representation of the cached Media Item based on the stored license
 *
 */
public final class CachedMediaLicense extends com.ixletor.vstb.exoplayer.MediaItemLicenseBase {

  /**
   * Declared to support license queries
   */
  private final DrmLicenseManager drmManager;

  private final String mediaId;

  /**
   * Create new instance based on provided Media Item identifier and full Cached Media Item representation
   *
   * @param drmSchemeId UUID of the supported DRM scheme
   * @param mediaId     String identifier of the Media Item currently being processed
   * @param cachedItem  CachedMediaItem instance representing the downloaded Content Item
   */
  private CachedMediaLicense(final UUID drmSchemeId, final String mediaId, final CachedMediaItem cachedItem) {
    // The base class receives the cached item as given; instances built through create() pass null
    // here.
    super(cachedItem);
    this.mediaId = mediaId;
    // Each instance opens its own agent on the default license store for the given scheme, so
    // every query below goes to that store.
    this.drmManager = DrmLicenseManager.createWithDefaultStore(drmSchemeId);
  }

  /**
   * Static constructor utilized to create CachedMediaLicense instance based on an existing Cached Media Item
   *
   * @param drmSchemeId UUID of the supported DRM scheme
   * @param mediaId     String identifier of the Media Item currently being processed
   * @param cachedItem  CachedMediaItem instance representing the downloaded Content Item
   * @return CachedMediaLicense instance able to query the status of Media DRM license associated with provided Media identifier
   */
  public static CachedMediaLicense createFromCachedItem(final UUID drmSchemeId, final String mediaId, final CachedMediaItem cachedItem) {
    // Both factories check their arguments here, because the private constructor accepts anything.
    if (drmSchemeId == null) {
      throw new IllegalArgumentException("Provided DRM UUID must not be null");
    }

    if (TextUtils.isEmpty(mediaId)) {
      throw new IllegalArgumentException("Provided identifier for the Media Item must not be null or empty");
    }

    if (cachedItem == null) {
      throw new IllegalArgumentException("Provided cached Media Item must not be null");
    }

    return new CachedMediaLicense(drmSchemeId, mediaId, cachedItem);
  }

  /**
   * Static factory constructor responsible for creation of the proper CachedMediaLicense instance based on available DRM Scheme
   *
   * @param drmSchemeId UUID representation of DRM scheme currently supported on selected hardware
   * @param mediaId     String identifier of the Media Item to be verified
   * @return CachedMediaLicense instance responsible for query of actual license values
   */
  public static CachedMediaLicense create(final UUID drmSchemeId, final String mediaId) {
    if (drmSchemeId == null) {
      throw new IllegalArgumentException("Provided DRM UUID must not be null");
    }

    if (TextUtils.isEmpty(mediaId)) {
      throw new IllegalArgumentException("Provided identifier for the Media Item must not be null or empty");
    }

    // No cached item is known on this path, so the base class receives null; callers that hold one
    // should use createFromCachedItem.
    return new CachedMediaLicense(drmSchemeId, mediaId, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getLicenseEndDate() {
    // Extract the remaining duration of the Media DRM license
    final long duration = MediaDrmLicenseParser.getLicenseDurationRemaining(this.drmManager.queryKeyStatus(this.mediaId));

    // Zero or a negative remaining duration means no end date can be reported, so null is returned
    // rather than a date in the past.
    if (duration <= 0) {
      return null;
    }

    // Set remaining duration of the Media DRM License of the associated Download Item
    final long currentTimeMillis = System.currentTimeMillis();
    // The remaining duration is treated as milliseconds, since it is added to the current time.
    // For example, 3600000 remaining gives a date one hour from now, and each call recomputes it
    // from the clock.
    return new Date(currentTimeMillis + duration);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getLicenseStartDate() {
    // This class never reports a start date.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MediaCacheItemState.LicenseState getLicenseState() {
    // The state comes straight from the DRM agent, keyed by the media identifier, so it follows
    // the store rather than the cached item.
    return this.drmManager.getLicenseState(this.mediaId);
  }
}
