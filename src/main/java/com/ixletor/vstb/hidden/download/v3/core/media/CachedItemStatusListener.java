/*
 * Receives the outcome of a plugin status query for one media cache item and passes it on to a
 * waiting future listener model. On success, MediaDownloadManagerImpl.buildCacheItemState combines
 * the plugin status with the item, and the resulting state is handed over together with the item.
 * On error, the plugin's error becomes the internal error of a DOWNLOAD_UNKNOWN_ERROR. The item
 * and the listener model are fixed at construction, and neither callback reads its source object.
 * The error description text comes from decode over the ENCODED table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

class CachedItemStatusListener implements GenericFutureListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> 
{
  /**
   * Shared by all instances and threads; decode rewrites both on each step and keeps them within 0
   * to 127 by taking them modulo 128.
   */
  private static int branchCounter = 0;
  private static int branchFlag = 1;
  private static final byte[] ENCODED = {78, -98, -31, -126, -25, -6, -1, 9, 3, 70, -82, 7, 81, -77, 15, -16, 21, -6, -3,
      80, -65, 4, 0, -3, 5, 71, -81, 1, 21, -17, 17, 71, -71, -3, 10, -7, -9, -9, 5, 7, 5, -17, 17, 71, -48, -21,
      4, 1, -10, 3, 85, -68, -7, -1, 84, -71, -9, 17, -6, 79, -81, 0, 20, 2, 0, 2, 3, 1, 3, 70, -85, 16, -9, 14,
      74};
  private static int cipherSeed = 146;
  
  @Override
  public void onSuccess( Object sourceObject, MediaCacheItemPluginStatusInterface statusInterface )
    throws Exception
  {
    StringBuilder message = new StringBuilder()
        .append( decode( (byte) ( ENCODED[7] - 1 ), (byte) ENCODED[22], (byte) ENCODED[8] ).intern() ).append( item );
    byte key = (byte) ENCODED[30];
    message.append( decode( key, (byte) ( key | 0xa ), (byte) ENCODED[22] ).intern() ).append( statusInterface );
    MediaCacheItemStateImpl state = MediaDownloadManagerImpl.buildCacheItemState( statusInterface, item );

    listenerModel.onSuccess( item, state );
  }

  @Override
  public void onError( Object sourceObject, PluginDownloaderErrorInfo errorInfo )
  {
    byte key = (byte) ENCODED[22];
    // The plugin error is kept as the internal error, so its detail stays reachable from the
    // reported error info.
    listenerModel.onError( item, new VSTBErrorInfo.Builder( VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR ).setErrorDescription( decode( key, (byte) ( key | 8 ), (byte) ENCODED[11] ).intern() ).setInternalError( errorInfo ).build() );
  }
  final MediaDownloadManagerImpl manager;
  final FutureListenerModel listenerModel;
  final MediaCacheItemInternal item;

  /**
   * Pairs one cache item with the listener model its result is reported to; the manager is stored
   * alongside.
   */
  CachedItemStatusListener( MediaDownloadManagerImpl mdmi, MediaCacheItemInternal mcii, FutureListenerModel futurelistenermodel )
  {
    super();
    this.manager = mdmi;
    this.item = mcii;
    this.listenerModel = futurelistenermodel;
  }

  // Rebuilds an obfuscated string from the ENCODED table.
  private static String decode( short lengthKey, byte valueKey, byte indexKey )
  {
    // The first character is 86 minus twice valueKey, narrowed to a byte when stored.
    int value = 86 - valueKey * 2;
    byte[] data = ENCODED;
    // index is raised before each read, so indexKey 3 gives 35 and the first difference is read
    // from ENCODED[36].
    int index = 59 - indexKey * 8;
    // lengthKey must stay below 33; otherwise the output array is empty or its size is negative,
    // and the method throws.
    int length = 33 - lengthKey;
    byte[] out = new byte[length];
    int last = length - 1;
    int position;
    if ( data == null )
    {
      int seed = branchCounter + 21;
      branchFlag = seed % 128;
      switch ( seed % 2 == 0 ? 92 : 28 )
      {
        case 28:
        {
          position = 0;
          value = -index + value + 2;
          int nextSeed = branchCounter + 67;
          branchFlag = nextSeed % 128;
          if ( nextSeed % 2 == 0 ) {}
          break;
        }
        default:
          value = value + -index + 2;
          position = 0;
          break;
      }
    }
    else
    {
      position = 0;
    }
    while ( true )
    {
      out[position] = (byte) value;
      index++;
      if ( position == last )
      {
        // With a high byte of 0, each stored byte becomes a character from 0 to 255.
        return new String( out, 0 );
      }
      position++;
      byte delta = data[index];
      int seed = branchFlag + 13;
      branchCounter = seed % 128;
      if ( seed % 2 != 0 ) {}
      // Each next character is the previous one minus the table byte plus 2, computed as an int
      // and wrapped to a byte when stored at the top of the loop.
      value = -delta + value + 2;
      int nextSeed = branchCounter + 67;
      branchFlag = nextSeed % 128;
      if ( nextSeed % 2 == 0 ) {}
    }
  }
}
