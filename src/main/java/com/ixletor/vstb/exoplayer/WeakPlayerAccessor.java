/*
 * Hands an ExoPlayerPlayer's looper, listener, event handler and scaling value to whoever needs
 * them, while holding the player only weakly. Each getter dereferences the WeakReference once,
 * logs a warning and returns null if the player is gone, and otherwise reads a field or calls a
 * method on it. The PlayerListener getters all return the same owner.playerListener, so one object
 * serves every listener role. getDefaultDataSource instead returns a new PlayerAccessorFactory
 * bound to this accessor.
 */
package com.ixletor.vstb.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

/**
 * Provides access to an <code>ExoPlayerPlayer</code> instance that is only held through a <code>WeakReference</code>.
 */
final class WeakPlayerAccessor implements PlayerProvider {

    /**
     * A weak reference, so this accessor does not keep the player alive; it can be cleared at any
     * time, and each getter must handle that.
     */
    final WeakReference<ExoPlayerPlayer> playerRef;

    /**
     * Constructs a new instance of the <code>WeakPlayerAccessor</code>.
     *
     * @param _owner The owning <code>ExoPlayerPlayer</code> instance that we will only hold a <code>WeakReference</code> to.
     */
    WeakPlayerAccessor(ExoPlayerPlayer _owner, byte koto) {
        // Delegates to the private constructor, which builds the weak reference; this is the only
        // constructor reachable from other classes.
        this(_owner);
    }

    /**
     * @param _owner The owning <code>ExoPlayerPlayer</code> instance that we will only hold a <code>WeakReference</code> to.
     */
    private WeakPlayerAccessor(ExoPlayerPlayer _owner) {
        playerRef = new WeakReference<ExoPlayerPlayer>(_owner);
    }

    /**
     * Interface method implemented
     */
    @Override
    public final Looper getLooper() {
        // Reads the referent into a local once, so a collection between the check and the use
        // cannot turn it into null midway.
        ExoPlayerPlayer owner = playerRef.get();
        // Checks both levels: the player may be collected, or it may still exist while its
        // exoPlayer field is null. Either case logs and yields null.
        if (owner == null || owner.exoPlayer == null) {
            CoreManager.aLog().w("Reference or ExoPlayer are null");
            return null;
        }

        return owner.exoPlayer.a();
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getErrorListener() {
        // Callers must expect null once the player has been collected; no listener is cached here
        // to fall back on.
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        // Returns the player's single listener instance, the same object getBandwidthMeter,
        // getVideoListener and the other listener getters return.
        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerAccessorFactory getDefaultDataSource() {
        // Does not touch the weak reference, so this succeeds even after the player is gone, and
        // each call creates a new factory.
        return new PlayerAccessorFactory(this);
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getBandwidthMeter() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getVideoListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getInfoListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getEventListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getMetadataListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getAudioListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final PlayerListener getTextListener() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.playerListener;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final Handler getEventHandler() {
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            return null;
        }

        return owner.mainHandler;
    }

    /**
     * Interface method implemented
     */
    @Override
    public final int getBufferSize() {
        // Unlike the other getters, this returns an int, so the collected case cannot return null.
        ExoPlayerPlayer owner = playerRef.get();
        if (owner == null) {
            CoreManager.aLog().w("Reference is null");
            // Passes null to getVideoScaleType and returns whatever it maps null to.
            return ExoPlayerPlayer.getVideoScaleType(null);
        }

        // The result comes from the owner's current scaling mode as mapped by getVideoScaleType,
        // so it is read fresh on each call.
        return ExoPlayerPlayer.getVideoScaleType(owner.getScalingMode());
    }
}
