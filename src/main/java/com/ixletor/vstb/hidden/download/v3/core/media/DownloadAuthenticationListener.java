package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * Once media authentication answers, asks the plugin for the item's DRM license using the returned
 * token. An authentication error goes straight to listenerModel without calling the plugin.
 */
class DownloadAuthenticationListener implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> 
{
  
  @Override
  public void onComplete(final MediaAuthenticationRequestProcessResponse processResponse)
  {
    ErrorInfo errorInfo = processResponse.getError();

    if (errorInfo != null)
    {
      listenerModel.onError(item, errorInfo);
    }
    else
    {
      // The item must be a MediaCacheItemInternal, or this cast throws ClassCastException.
      plugin.requestCachedItemLicense((MediaCacheItemInternal) item, processResponse.getMediaAuthenticationToken(), new DownloadAuthenticationListener$1(this));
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
}
