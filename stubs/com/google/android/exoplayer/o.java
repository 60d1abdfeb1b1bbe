// Stand-in for ExoPlayer 1.x ExoPlayer.Factory and the player itself: takes the renderers, prepares them on its own
// thread, moves through IDLE(1)/PREPARING(2)/BUFFERING(3)/READY(4)/ENDED(5) on prepare/play/seek/stop, keeps a
// position clock over the duration of the media it was given, and calls the registered listeners on the caller's looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class o {
    private o() {
    }

    /**
     * minBufferMs and minRebufferMs are ignored; ExoPlayer 1.x waits for that much buffered media
     * before starting and after a stall.
     */
    public static m a(int rendererCount, int minBufferMs, int minRebufferMs) {
        return new Player(rendererCount);
    }

    private static final class Player implements m {
        private final int rendererCount;
        private final Handler eventHandler;
        private final HandlerThread playbackThread;
        private final Handler playbackHandler;
        private final List<at> listeners = new CopyOnWriteArrayList<>();
        private final Runnable endCheck = new Runnable() {
            @Override
            public void run() {
                checkEnded();
            }
        };
        private bi[] renderers = new bi[0];
        private List<List<MediaFormat>> trackFormats = new ArrayList<>();
        private int[] selectedTracks;
        private int state = 1;
        private boolean playWhenReady;
        private long durationMs = -1;
        private long positionMs;
        private long clockStartMs = -1;
        private int preparation;

        Player(int rendererCount) {
            this.rendererCount = rendererCount;
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            this.eventHandler = new Handler(looper);
            this.playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
            this.playbackThread.start();
            this.playbackHandler = new Handler(playbackThread.getLooper());
            this.selectedTracks = new int[rendererCount];
        }

        @Override
        public Looper a() {
            return playbackThread.getLooper();
        }

        @Override
        public void a(at listener) {
            listeners.add(listener);
        }

        @Override
        public void b(at listener) {
            listeners.remove(listener);
        }

        @Override
        public synchronized int b() {
            return state;
        }

        @Override
        public void a(final bi[] renderers) {
            final int token;
            synchronized (this) {
                this.renderers = renderers.clone();
                token = ++preparation;
                positionMs = 0;
                clockStartMs = -1;
            }
            setState(2);
            playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    prepareRenderers(renderers, token);
                }
            });
        }

        private void prepareRenderers(bi[] renderers, final int token) {
            long duration = -1;
            final List<List<MediaFormat>> formats = new ArrayList<>();
            try {
                for (bi renderer : renderers) {
                    List<MediaFormat> rendererFormats = Collections.emptyList();
                    if (renderer != null) {
                        renderer.prepareRenderer();
                        duration = Math.max(duration, renderer.getDurationUs());
                        rendererFormats = renderer.getTrackFormats();
                    }
                    formats.add(rendererFormats);
                }
            } catch (final l e) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(token)) {
                            for (at listener : listeners) {
                                listener.onPlayerError(e);
                            }
                            setState(1);
                        }
                    }
                });
                return;
            }
            final long durationUs = duration;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Player.this) {
                        if (token != preparation || state != 2) {
                            return;
                        }
                        trackFormats = formats;
                        durationMs = durationUs < 0 ? -1 : durationUs / 1000;
                        for (int i = 0; i < selectedTracks.length; i++) {
                            selectedTracks[i] = i < formats.size() && !formats.get(i).isEmpty() ? 0 : -1;
                        }
                    }
                    // Moves through BUFFERING to READY at once, with nothing loaded; the real
                    // player stays in BUFFERING until its renderers have data ready.
                    setState(3);
                    setState(4);
                    resumeClock();
                }
            });
        }

        private synchronized boolean isCurrent(int token) {
            return token == preparation && state != 1;
        }

        /** Sets the state now; listeners hear of it on the event looper, in order (as with the real player). */
        private void setState(final int newState) {
            final boolean play;
            synchronized (this) {
                if (state == newState) {
                    return;
                }
                state = newState;
                play = playWhenReady;
            }
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (at listener : listeners) {
                        listener.onPlayerStateChanged(play, newState);
                    }
                }
            });
        }

        @Override
        public synchronized int a(int rendererIndex) {
            return rendererIndex < trackFormats.size() ? trackFormats.get(rendererIndex).size() : 0;
        }

        @Override
        public synchronized MediaFormat a(int rendererIndex, int trackIndex) {
            return trackFormats.get(rendererIndex).get(trackIndex);
        }

        @Override
        public synchronized void b(int rendererIndex, int trackIndex) {
            if (rendererIndex >= 0 && rendererIndex < selectedTracks.length) {
                selectedTracks[rendererIndex] = trackIndex;
            }
        }

        @Override
        public synchronized int b(int rendererIndex) {
            return rendererIndex >= 0 && rendererIndex < selectedTracks.length ? selectedTracks[rendererIndex] : -1;
        }

        @Override
        public void a(boolean playWhenReady) {
            synchronized (this) {
                if (this.playWhenReady == playWhenReady) {
                    return;
                }
                positionMs = f();
                clockStartMs = -1;
                this.playWhenReady = playWhenReady;
            }
            resumeClock();
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (at listener : listeners) {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
            });
        }

        @Override
        public void a(long positionMs) {
            boolean ended;
            synchronized (this) {
                long target = Math.max(0, positionMs);
                if (durationMs >= 0) {
                    target = Math.min(target, durationMs);
                }
                this.positionMs = target;
                clockStartMs = -1;
                ended = state == 5 && (durationMs < 0 || target < durationMs);
            }
            if (ended) {
                setState(4);
            }
            resumeClock();
        }

        /** Starts the position clock when playing in READY, and schedules the end of the media. */
        private void resumeClock() {
            long remaining;
            synchronized (this) {
                eventHandler.removeCallbacks(endCheck);
                if (!playWhenReady || state != 4) {
                    return;
                }
                clockStartMs = SystemClock.elapsedRealtime();
                if (durationMs < 0) {
                    return;
                }
                remaining = durationMs - positionMs;
            }
            eventHandler.postDelayed(endCheck, Math.max(0, remaining));
        }

        private void checkEnded() {
            synchronized (this) {
                if (state != 4 || durationMs < 0 || f() < durationMs) {
                    return;
                }
                positionMs = durationMs;
                clockStartMs = -1;
            }
            setState(5);
        }

        @Override
        public void c() {
            synchronized (this) {
                positionMs = f();
                clockStartMs = -1;
                preparation++;
            }
            eventHandler.removeCallbacks(endCheck);
            setState(1);
        }

        @Override
        public void d() {
            c();
            synchronized (this) {
                renderers = new bi[0];
                trackFormats = new ArrayList<>();
            }
            playbackThread.quit();
        }

        @Override
        public void a(final bi target, final int messageType, final Object message) {
            if (target == null) {
                return;
            }
            playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(target, messageType, message);
                }
            });
        }

        /**
         * Delivers at once on the calling thread; the real player hands the message to its
         * playback thread and blocks until it is handled.
         */
        @Override
        public void b(bi target, int messageType, Object message) {
            if (target != null) {
                deliver(target, messageType, message);
            }
        }

        /**
         * A renderer error here reaches the listeners but keeps the state; the real player also
         * stops and goes back to IDLE.
         */
        private void deliver(bi target, int messageType, Object message) {
            try {
                target.handleMessage(messageType, message);
            } catch (final l e) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (at listener : listeners) {
                            listener.onPlayerError(e);
                        }
                    }
                });
            }
        }

        @Override
        public synchronized long e() {
            return durationMs;
        }

        /**
         * Counted from elapsed real time since the clock started, not from a renderer's media
         * clock as in the real player.
         */
        @Override
        public synchronized long f() {
            long position = positionMs;
            if (clockStartMs >= 0) {
                position += SystemClock.elapsedRealtime() - clockStartMs;
            }
            return durationMs >= 0 ? Math.min(position, durationMs) : position;
        }

        /**
         * Counts all the media as buffered once its duration is known; the real player reports how
         * far its renderers have buffered.
         */
        @Override
        public synchronized long g() {
            return durationMs >= 0 ? durationMs : f();
        }
    }
}
