/*
 * Receives the outcome of a plugin's request to remove cached items and reports the end of that
 * purge back to the download manager. Both outcomes end by calling onItemPurgeFinished with the
 * cache key held by the creating task, so the manager hears back whether removal worked or failed.
 * The error path first logs a message built from two decoded strings, the plugin id and the error
 * info. The decode helper builds each string as a running sum over the shared byte table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

class MediaDownloadManagerImpl$37$1
  implements GenericFutureListener<Void, PluginDownloaderErrorInfo>
{
  /**
   * Set by decode to (branchFlag + 71) % 128 on each mode-0 step.
   */
  private static int branchCounter = 0;
  /**
   * Never changes, so the seed in decode is always 72, which is even and sends every mode-0 step
   * to target 54.
   */
  private static int branchFlag = 1;
  private static final byte[] ENCODED = {58, -26, 89, -50, 86, -15, 10, -13, -73, 68, 12, -1, -4, 2, -83, 36, -4, -12,
      -3, -70, 32, 42, -1, -77, 40, 42, -16, 7, 5, -84, 49, 18, 11, 3, -17, 13, 0, -85, 34, 43, -3, 2, -5, -8, 14,
      -16, -70, 69, 8, 2, -83, 79, -5, 8, -15, 1, 4, -79, 36, -4, -12, -3, -70, 32, 42, -1, -77, 40, 42, -16, 7,
      5, -84, 49, 18, 11, 3, -17, 13, 0, -85, 37, 26, 7, 2, -8, -2, -69, 69, 8, 2, -83, 79, -5, 8, -15, 1, 4, -79};
  private static int cipherSeed = 58;

  @Override
  public void onSuccess(Object sourceObject, Void result) throws Exception
  {
    decode((byte) ENCODED[36], (byte) ENCODED[32], (byte) -ENCODED[26]).intern();
    plugin.getId();
    // The key comes from the creating task and may be null, since that task allows a null key.
    manager.onItemPurgeFinished(outerTask.cacheKey);
  }

  @Override
  public void onError(Object sourceObject, PluginDownloaderErrorInfo errorInfo)
  {
    ILogger logger = CoreManager.aLog();
    byte key = (byte) ENCODED[36];
    String prefix = decode(key, (byte) (key | 0x36), (byte) -ENCODED[5]).intern();
    String pluginId = plugin.getId();
    byte suffixValueKey = (byte) ENCODED[55];
    byte suffixKey = (byte) ENCODED[36];
    // Joins prefix, plugin id, suffix and the error info's string form in that order; a null
    // errorInfo is appended as the text null.
    logger.e(prefix + pluginId + decode(suffixValueKey, suffixKey, suffixKey).intern() + errorInfo);
    // Runs after logging, so a failed removal still ends the purge for this key, just as onSuccess
    // does.
    manager.onItemPurgeFinished(outerTask.cacheKey);
  }
  final MediaDownloadPluginInterface plugin;
  final MediaDownloadManagerImpl manager;
  final MediaDownloadManagerImpl$37 outerTask;

  /**
   * task supplies the cache key reported back, mdpi is the plugin whose id is logged, and mdm
   * receives the finish call.
   */
  MediaDownloadManagerImpl$37$1(  MediaDownloadManagerImpl$37 task,   MediaDownloadPluginInterface mdpi,   MediaDownloadManagerImpl mdm)
  {
    this.outerTask = task;  this.plugin = mdpi;  this.manager = mdm;

  }

  // Rebuilds an obfuscated string from the ENCODED table.
  private static String decode(byte valueKey, int indexKey, int lengthKey)
  {
    // The first table byte read is at indexKey + 4, and each later byte comes from the next index
    // up.
    int cursor = indexKey + 4;
    // Starting byte; each later byte is the previous value plus the table byte plus 1, kept in an
    // int and cut to its low 8 bits when stored.
    int value = 80 - valueKey * 48;
    // Output length, e.g. lengthKey 3 gives 3*2+12 = 18 bytes, built from 17 table entries.
    int length = lengthKey * 2 + 12;
    byte[] data = ENCODED;
    byte[] out = new byte[length];
    int last = length - 1;
    int position;
    int next = 0;
    int mode;
    if (data == null)
    {
      position = 0;
      next = cursor;
      mode = 0;
    }
    else
    {
      position = 0;
      mode = 1;
    }
    loop:
    while (true)
    {
      advance:
      {
        // Mode 0 adds the table byte held in cursor to value. Because the seed is always even, it
        // then takes target 54, which sets cursor to the next index and switches to mode 1 to
        // store the byte.
        if (mode == 0)
        {
          next++;
          value = cursor + value + 1;
          int seed = branchFlag + 71;
          branchCounter = seed % 128;
          int target = 0;
          int pending;
          if (seed % 2 != 0)
          {
            target = 23;
            pending = 0;
          }
          else
          {
            pending = 1;
          }
          while (true)
          {
            if (pending != 0)
            {
              target = 54;
              pending = 0;
              continue;
            }
            switch (target)
            {
              case 23:
                out[position] = (byte) value;
                if (position == last)
                {
                  break;
                }
                break advance;
              case 54:
                cursor = next;
                mode = 1;
                continue loop;
              default:
                pending = 1;
                continue;
            }
            break;
          }
        }
        else
        {
          // Mode 1 stores the current value; if more bytes remain, it hands the index to next so
          // position and cursor advance below.
          out[position] = (byte) value;
          if (position != last)
          {
            next = cursor;
            break advance;
          }
        }
        // String(byte[], int) makes each char from a byte as its low 8 bits with 0 as the high
        // byte, so bytes map straight to chars 0 to 255 without a charset.
        return new String(out, 0);
      }
      position++;
      // cursor briefly holds a table byte here, which mode 0 then adds into value.
      cursor = data[next];
      mode = 0;
    }
  }
}
