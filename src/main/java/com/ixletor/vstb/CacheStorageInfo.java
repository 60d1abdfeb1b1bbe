/*
 * Reports the free and total space of the app's internal or external cache folder, picked by the
 * storage type given at construction, and turns free space into seconds of media at a given
 * bitrate. For EXTERNAL, both space queries return 0 when there is no external cache folder.
 */
package com.ixletor.vstb;

import android.content.Context;

import java.io.File;

import com.ixletor.vstb.exposed.storage.FileStorageInfo;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;

public class CacheStorageInfo
  implements FileStorageInfo
{
  private static final int BLOCK_SIZE = 65536;
  private final FileStorageManager$StorageType storageType;
  private final Context context;

  public CacheStorageInfo(Context context, FileStorageManager$StorageType storageType)
  {
    this.context = context;
    this.storageType = storageType;
  }

  @Override
  public FileStorageManager$StorageType getStorageType()
  {
    return this.storageType;
  }

  @Override
  public long getSecondsAvailable(long bitsPerSecond)
  {
    // Integer division truncates at both steps. For example, 8000 bits/s gives 1000 bytes/s, so
    // 5,000,500 free bytes give 5000 seconds.
    long bytesPerSecond = bitsPerSecond / 8L;
    long bytesAvailable = getBytesAvailable();

    return bytesAvailable / bytesPerSecond;
  }

  @Override
  public long getBytesAvailable()
  {
    long l = 0L;
    switch (this.storageType) {
    case INTERNAL:
      l = this.context.getCacheDir().getFreeSpace();
      break;
    case EXTERNAL:
      // When this is null, the result stays 0, so callers see no space.
      File dir = this.context.getExternalCacheDir();
      if (dir != null) l = dir.getFreeSpace();
    }

    return l;
  }

  @Override
  public long getStorageCapcitity()
  {
    long l = 0L;
    switch (this.storageType) {
    case INTERNAL:
      l = this.context.getCacheDir().getTotalSpace();
      break;
    case EXTERNAL:
      File dir = this.context.getExternalCacheDir();
      if (dir != null) l = dir.getTotalSpace();
    }

    return l;
  }

  @Override
  public boolean isStorageAvailable()
  {
    // True when more than 131072 bytes (128 KiB) are free.
    return getBytesAvailable() > 131072L;
  }
}
