// Stand-in for ExoPlayer 1.x MediaCodecVideoTrackRenderer: decodes nothing; offers the video tracks and keeps the surface.
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

public class ap extends ba {
    private Object surface;

    public ap(Context context, ay source, aa mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
            Handler eventHandler, bd eventListener, int maxDroppedFrameCountToNotify) {
        this(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, null, true, eventHandler,
                eventListener, maxDroppedFrameCountToNotify);
    }

    public ap(Context context, ay source, aa mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
            com.google.android.exoplayer.d.h drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            bd eventListener, int maxDroppedFrameCountToNotify) {
        // Drops the codec selector, scaling mode, joining time and event listener, so this
        // renderer never reports a video event.
        super(drmSessionManager, source);
    }

    @Override
    protected boolean handlesFormat(MediaFormat format) {
        return format.b != null && format.b.startsWith("video/");
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == 1) {
            surface = message;
        }
    }
}
