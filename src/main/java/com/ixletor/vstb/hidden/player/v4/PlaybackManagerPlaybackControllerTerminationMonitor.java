package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Monitor class to keep track of when all of the player agent associators linked to a playback
 * controller have acknowledged its termination.
 */
final class PlaybackManagerPlaybackControllerTerminationMonitor {

    private final PlaybackItem item;
    /**
     * Held weakly so a pending termination wait does not keep the manager reachable;
     * notifyListener handles a cleared reference.
     */
    private final WeakReference<PlaybackManager> managerRef;
    private final FutureCallbackListener<PlaybackItem> listener;
    /**
     * This is the caller's list itself, not a copy, so removals here and changes made outside
     * affect each other.
     */
    private final List<PlaybackManagerPlayerAgentAssociator> associators;

    /**
     * Creates a new associator monitor instance.
     *
     * @param manager    the playback manager lead to the construction of this monitor
     * @param item       the playback item for this monitor
     * @param associator the list of player agent associators to wait for. Note that the passed-in
     * list will literally be belonging to this instance, and therefore caution should be taken when
     * externally altering its contents
     * @param listener   the future callback listener to fire once the wait is completed
     */
    public PlaybackManagerPlaybackControllerTerminationMonitor(PlaybackManager manager, PlaybackItem item,
            List<PlaybackManagerPlayerAgentAssociator> associator,
            FutureCallbackListener<PlaybackItem> listener) {
        super();

        this.managerRef = new WeakReference<PlaybackManager>(manager);
        this.item = item;
        this.associators = associator;
        this.listener = listener;
    }

    /**
     * Removes the provided player agent associator from the monitor.
     *
     * @param associator the player agent associator to remove from this monitor.
     */
    public final void removeAssociator(PlaybackManagerPlayerAgentAssociator associator) {
        // An associator not in the list leaves it unchanged. A duplicate entry needs one call per
        // occurrence, because List.remove drops only the first match.
        this.associators.remove(associator);
    }

    /**
     * Called to determine if the playback controller termination wait period is completed or not,
     * that is, if no associator is left in this monitor.
     *
     * @return <code>true</code> if the termination wait period is completed, <code>false</code>
     * otherwise
     */
    public final boolean isTerminationWaitComplete() {
        // An empty list passed at construction counts as complete at once.
        return (this.associators.size() == 0);
    }

    /**
     * Notifies the listener, if reference is not gone, once the wait period has gone by
     */
    public final void notifyListener() {
        PlaybackManager manager = this.managerRef.get();
        // If the manager has been collected, only a warning is logged and the listener never fires
        // for this item.
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            this.listener.onComplete(manager, this.item);
        }
    }

    // Decodes an obfuscated string from the encoded bytes. The counter updates do not affect the result.
    private static String decodeString() {
        int value = 32;
        int index = 3;
        byte[] encoded = encodedBytes;
        int position = -1;
        byte[] decoded = new byte[8];
        int step = 0;
        boolean write;
        if (encoded == null) {
            step = 3;
            write = false;
        } else {
            write = true;
        }
        while (true) {
            if (write) {
                position++;
                decoded[position] = (byte) value;
                index++;
                // The result is always eight bytes. The loop breaks after the eighth write, before
                // reading from encoded again.
                if (position == 7) {
                    break;
                }
                step = encoded[index];
                decodeCursor = (decodeSeed + 23) % 128;
            }
            value = value + step - 2;
            decodeSeed = (decodeCursor + 121) % 128;
            write = true;
        }
        // The hibyte 0 in String(byte[], int) turns each byte into one char in the range 0 to 255.
        return new String(decoded, 0);
    }

    private static final byte[] encodedBytes = {79, 115, -42, 10, 75, 12, -81, 80, 9, -7, 2};
    private static int decodeLimit = 128, decodeCursor, decodeSeed = 1;
}
