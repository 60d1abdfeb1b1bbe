/*
 * Supplies what renderer construction draws from the player: the listeners handed to media
 * components, the buffer size, the looper and event handler, and a default data source factory.
 */
package com.ixletor.vstb.exoplayer;

import android.os.Handler;
import android.os.Looper;

public interface PlayerProvider {

    PlayerListener getEventListener();

    PlayerListener getBandwidthMeter();

    PlayerListener getAudioListener();

    PlayerListener getVideoListener();

    PlayerListener getMetadataListener();

    PlayerListener getTextListener();

    PlayerListener getErrorListener();

    PlayerListener getInfoListener();

    int getBufferSize();

    Looper getLooper();

    Handler getEventHandler();

    PlayerAccessorFactory getDefaultDataSource();
}
