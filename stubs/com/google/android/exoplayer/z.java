// Stand-in for ExoPlayer 1.x MediaCodecTrackRenderer.EventListener.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public interface z {
    void onDecoderInitializationError(ag e);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
}
