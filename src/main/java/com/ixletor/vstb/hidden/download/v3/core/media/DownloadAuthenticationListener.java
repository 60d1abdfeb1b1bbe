/*
 * Renews the license of a cached item once media authentication has finished. onComplete sends an
 * authentication error straight to the listener model. Otherwise it asks the plugin for the item's
 * license with the token, passing a CachedItemLicenseListener that points back to this object.
 * That inner listener reports the license request to the manager's listener model, rebuilds the
 * item's state from the plugin status and completes the future with the item. On failure it
 * reports an error built from the plugin's error info. The item must be a MediaCacheItemInternal,
 * because both paths cast it.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

class DownloadAuthenticationListener implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> 
{
  
  @Override
  public void onComplete(final MediaAuthenticationRequestProcessResponse processResponse)
  {
    ErrorInfo errorInfo = processResponse.getError();

    if (errorInfo != null)
    {
      // On an error the plugin is never contacted, and the future fails with the authentication
      // error unchanged.
      listenerModel.onError(item, errorInfo);
    }
    else
    {
      // The cast throws ClassCastException for any other MediaCacheItem type. The token is passed
      // without a null check.
      plugin.requestCachedItemLicense((MediaCacheItemInternal) item, processResponse.getMediaAuthenticationToken(), new CachedItemLicenseListener(this));
    }
  }
  final MediaDownloadManagerImpl manager;
  final FutureListenerModel listenerModel;
  final MediaCacheItem item;
  final MediaDownloadPluginInterface plugin;

  DownloadAuthenticationListener( MediaDownloadManagerImpl mdmi, FutureListenerModel futurelistenermodel, MediaCacheItem mediacacheitem, MediaDownloadPluginInterface mediadownloadplugininterface )
  {
    super();
    this.manager = mdmi;
    this.listenerModel = futurelistenermodel;
    this.item = mediacacheitem;
    this.plugin = mediadownloadplugininterface;
  }

  /**
   * Reaches the manager, item and future listener model only through owner, so it depends on an
   * outer instance that is fully constructed.
   */
  static class CachedItemLicenseListener implements DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo> 
  {
    private static int branchCounter = 0;
    private static int branchFlag = 1;
    private static final byte[] ENCODED = {21, -128, 29, 59, 45, 0, -3, 3, -82, 82, -13, 12, 4, -16, 14, 1, -11, 5, -7, -71,
        77, -8, -1, 5, -8, -65, 67, -2, 2, 5, -3, -1, -68, 76, -3, -6, 2, 9, 5, -14, -69, 13, -13, 83, -14, 0, -69,
        73, 5, 6, -15, 13, -4, -13, 11, -76, 69, 13, 0, -3, 3, -82, 70, 9, 3, -82, 70, 15, -3, 2, -12, -3, 13, -82,
        68, 1, 15, -19, 8, 3, 7};
    private static int cipherSeed = 154;

    @Override
    public void onLicenseRequestStarted()
    {
      // This goes to the manager-wide listener model, not to owner.listenerModel. Manager
      // listeners hear that licensing started while the caller's future stays pending.
      owner.manager.listenerModel.onMediaCacheLicenseRequested( owner.item );
    }

    @Override
    public void onLicenseRequestComplete( MediaCacheItemPluginStatusInterface status, boolean alreadyCompleteLicense )
    {
      MediaCacheItemInternal itemInternal = (MediaCacheItemInternal) owner.item;
      // The item's state is rebuilt before any notification, so listeners called below read the
      // updated state.
      MediaDownloadManagerImpl.buildCacheItemState(status, itemInternal);

      // When the plugin says the license was already complete, the acquired event is skipped, but
      // the future still succeeds.
      if ( !alreadyCompleteLicense )
      {
        owner.manager.listenerModel.onMediaCacheLicenseAcquired( owner.item, status.getLicenseState() );
      }

      // The item is passed both as the key and as the result of the future.
      owner.listenerModel.onSuccess( owner.item, owner.item );
    }

    @Override
    public void onLicenseRequestFailed( PluginDownloaderErrorInfo errorInfo )
    {
      FutureListenerModel model = owner.listenerModel;
      MediaCacheItem item = owner.item;
      // The builder starts from the plugin error so its details are kept, and only the description
      // is replaced below.
      VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder( errorInfo );

      // Rebuild the obfuscated error description from the ENCODED table
      byte key = (byte) ENCODED[5];
      // The description has 78 - 2 * key bytes, and its first value is key * 3 + 69. Each next
      // value adds the table byte that follows, starting at ENCODED[4 - 2 * key], because index is
      // advanced before the read.
      byte[] data = ENCODED;
      int value = key * 3 + 69;
      int length = 78 - key * 2;
      int index = 3 - key * 2;
      byte[] out = new byte[length];
      int last = length - 1;
      int position;
      if ( data == null )
      {
        int seed = branchCounter + 3;
        branchFlag = seed % 128;
        if ( seed % 2 == 0 )
        {
          position = 0;
        }
        else
        {
          position = 0;
        }
        value = last + value;
      }
      else
      {
        position = 0;
      }
      // The loop writes one byte, then checks whether it was the last, so exactly length bytes are
      // produced. The error is then reported once and the method returns.
      while ( true )
      {
        index++;
        out[position] = (byte) value;
        int nextPosition = position + 1;
        if ( position == last )
        {
          model.onError( item, builder.setErrorDescription( new String( out, 0 ).intern() ).build() );
          return;
        }
        byte delta = data[index];
        position = nextPosition;
        value = delta + value;
      }
    }
    /**
     * The outer listener that created this object; it supplies the item, the future model and the
     * manager.
     */
    final DownloadAuthenticationListener owner;

    CachedItemLicenseListener( DownloadAuthenticationListener outer )
    {
      super();
      this.owner = outer;

    }
  }
}
