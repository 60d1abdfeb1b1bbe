package com.ixletor.vstb.hidden.player.v4.ad;

/**
 * Told the content position while an ad range of the content plays.
 */
public interface AdContentPlayerInterface$AdContentPlayerProgressListener {
    void onPlaybackProgress(long position);
}
