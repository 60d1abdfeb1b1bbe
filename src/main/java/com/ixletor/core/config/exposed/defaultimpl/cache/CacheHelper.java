/*
 * Lazily creates one process-wide holder that starts the shared CacheManager on external storage
 * and, if that media is unavailable, on internal storage. getInstance builds the holder on its
 * first call only, so that call's Context is the one used; tryGetCache returns null when neither
 * storage could start.
 */
package com.ixletor.core.config.exposed.defaultimpl.cache;

import android.content.Context;

public final class CacheHelper {
  private static CacheHelper sInstance = null;

  private CacheManager mCache = null;

  private CacheHelper(Context context) {
    initCache(context);
  }

  /**
   * Synchronized so that concurrent first calls create just one instance; later calls ignore their
   * context argument.
   */
  public static synchronized CacheHelper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new CacheHelper(context);
    }

    return sInstance;
  }

  public final CacheManager tryGetCache() {
    return mCache;
  }

  private void initCache(Context context) {

    CacheManager cacheManager = CacheManager.getInstance();

    try {
      CacheConfiguration configuration = new CacheConfiguration.Builder().setStorageLocation(CacheConfiguration.StorageLocation.EXTERNAL).build();
      cacheManager.start(context, configuration);

      mCache = cacheManager;

    } catch (MediaUnavailableException externalException) {
      // try internal storage
      try {
        // The same CacheManager instance is started again, this time with internal storage.
        CacheConfiguration configuration = new CacheConfiguration.Builder().setStorageLocation(CacheConfiguration.StorageLocation.INTERNAL).build();
        cacheManager.start(context, configuration);

        mCache = cacheManager;

      } catch (MediaUnavailableException internalException) {
        // no storage available; the cache stays null
      }
    }

  }
}
