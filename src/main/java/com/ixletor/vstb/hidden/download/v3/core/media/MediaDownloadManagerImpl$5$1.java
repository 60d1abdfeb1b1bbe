/*
 * Listens for the player finishing its shutdown and then hands control back to the download side.
 * On that event it first unregisters itself from the playback manager, then binds the service
 * connection, and then passes the outer listener to the manager's releaseListener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerListener;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerListenerModel;

class MediaDownloadManagerImpl$5$1 extends PlaybackManagerListenerModel
{

  @Override
  public void onPlayerShutdownCompleted( PlaybackItem currentPlaybackItem )
  {
    // Removed first so a later shutdown event does not run this sequence again.
    playbackManager.removeListener( this );
    session.bind();

    MediaDownloadManagerImpl.releaseListener( manager, owner.listener );
  }
  final MediaDownloadManagerImpl$5 owner;
  final PlaybackManager playbackManager;
  final BoundServiceConnection session;
  final MediaDownloadManagerImpl manager;

  /**
   * serialthreadpool and the listener array go to PlaybackManagerListenerModel; the other
   * arguments are kept for the shutdown callback.
   */
  MediaDownloadManagerImpl$5$1( MediaDownloadManagerImpl$5 outer, SerialThreadPool serialthreadpool, PlaybackManagerListener[] aplaybackmanagerlistener, PlaybackManager playbackmanager, BoundServiceConnection boundserviceconnection, MediaDownloadManagerImpl mdmi )
  {
    super( serialthreadpool, aplaybackmanagerlistener );

    this.owner = outer;
    this.playbackManager = playbackmanager;
    this.session = boundserviceconnection;
    this.manager = mdmi;
  }

}
