/*
 * Polls playback position once per second on the player's main handler, saves it as the resume
 * position and passes position and duration to the listeners. While a seek is active, progress
 * reports are held back until two polls in a row land within a window scaled by playback rate,
 * which ends the seek. start() resets the counters and posts the first run. stop() clears active,
 * so the next run does nothing and does not post itself again.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.m;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

final class PlaybackProgressPoller implements Runnable {
    boolean active = true;
    /**
     * Counts polls that had a positive position and no active seek; only the tenth one clears the
     * failure count and the pending seek, and later polls pass the check with no effect until
     * start() resets it.
     */
    AtomicInteger stallCount = new AtomicInteger(0);
    final WeakReference<ExoPlayerPlayer> ref;
    /**
     * -1 means no poll has been recorded since the seek began; during a seek it holds the previous
     * poll's position for the closeness check.
     */
    private long lastPosition = -1;

    PlaybackProgressPoller(ExoPlayerPlayer impl) {
        // Held weakly so a posted poller does not keep a discarded player in memory.
        this.ref = new WeakReference(impl);
    }

    void start() {
        ExoPlayerPlayer impl = this.ref.get();
        if (impl != null) {
            active = true;
            stallCount.set(0);
            // Posted with no delay, so the first poll runs on the next main-loop pass and later
            // polls come from the 1000 ms repost.
            impl.mainHandler.post(this);
        }
    }

    void stop() {
        // Pending posts are not removed; the next run sees active false and ends the loop.
        active = false;
    }

    public final void run() {
        if (active) {

            ExoPlayerPlayer impl = this.ref.get();
            if (impl == null) {
                CoreManager.aLog().w(ExoPlayerPlayer.class.getSimpleName() + " reference null");
                // Returning here skips the repost, so a lost player or ExoPlayer ends polling for
                // good until start() is called again.
                return;
            }
            m exoPlayer = impl.exoPlayer;

            if (exoPlayer == null) {
                CoreManager.aLog().w(m.class.getSimpleName() + " reference null");
                return;
            }

            long position = exoPlayer.f();
            // Stored before the positive check, so a position of 0 still overwrites the resume
            // position.
            impl.resumePosition = position;
            // A zero or negative position skips seek handling and progress reports, but the poll
            // still reposts itself below.
            if (position > 0) {
                long duration = exoPlayer.e();
                if (impl.getSeekingState() == PlayerInterface.SeekingState.ACTIVE) {
                    // The seek is done once two consecutive polls are close enough together
                    long maxDelta = (long) (1100L * impl.getPlaybackRate());
                    // The product is truncated after multiplying, so rate 1.5 gives 1650 ms and rate
                    // 2 gives 2200 ms. The first poll after a seek only records lastPosition.
                    if (lastPosition != -1 && Math.abs(position - lastPosition) <= maxDelta) {
                        impl.setSeekingState(PlayerInterface.SeekingState.NONE);
                        lastPosition = -1;
                        // Only the poll that ends the seek reports progress, so listeners never
                        // see the positions in between.
                        impl.mListeners.onPlaybackProgressChanged(position, duration);
                    } else {
                        lastPosition = position;
                    }
                } else {
                    if (stallCount.incrementAndGet() == 10) {
                        impl.resetFailureCount();
                        impl.clearSeekPending();
                    }
                    impl.mListeners.onPlaybackProgressChanged(position, duration);
                }
            }

            impl.mainHandler.postDelayed(this, 1000);
        }
    }
}
