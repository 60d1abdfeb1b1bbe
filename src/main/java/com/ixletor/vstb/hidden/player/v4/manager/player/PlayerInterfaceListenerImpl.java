/*
 * Relays player callbacks for one playback request (failure, state change, media playlist) onto
 * the owning PlayerRequestManager's threadPool, so the handling runs there and not on the caller's
 * thread. The manager is held only through a weak reference, and both the callback and the posted
 * task check it again, logging a warning and doing nothing once it is gone. The failure task
 * records a VSTBErrorInfo on the tracker. The state task reports PREPARED to the manager's
 * listener or releases the tracker, and releases it on CLOSED. The two tasks share the preparing
 * flag, which decides whether a failure is also logged as a statistic event.
 */
package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterfaceListenerModel;

import java.lang.ref.WeakReference;

/**
 * One instance serves one PlayerStateTracker, and its three nested tasks read the tracker,
 * statistics logger and preparing flag through the listener they carry.
 */
final class PlayerInterfaceListenerImpl extends PlayerInterfaceListenerModel
{
    private static int decodeIndex = 0;
    private static int decodeStep = 1;
    /**
     * decryptString walks this table of signed deltas, and some calls also use single entries or
     * the table length as arguments, so changing any entry or its position changes the decoded
     * text.
     */
    private static final byte[] encodedBytes = {10, 15, -66, 74, 73, 10, -83, 78, 7, -9, 0, 45, 0, -3, 3, -41, 37, -8, 9, -53, 19,
            1, -1, 13, -13, 9, -11, 2, -69, 84, -5, -79, 33, -19, 19, -15, -43};
    private static int decodeSeed = 25;
    /**
     * Held weakly so this listener does not keep the manager reachable; every callback and task
     * calls get() and treats null as a manager that no longer exists.
     */
    final WeakReference<PlayerRequestManager> managerRef;
    /**
     * Supplies the request and player interface to the tasks and receives the disassociation error
     * built on failure.
     */
    final PlayerStateTracker stateTracker;
    /**
     * Created in the constructor from the request's playback item, so every statistic event from
     * this listener refers to that item.
     */
    final StatisticLoggerUtility statisticLogger;
    /**
     * Set true by StateChangedTask on PREPARING and back to false on PREPARED; FailedTask logs its
     * statistic event only while it is true.
     */
    boolean preparing;
    
    /**
     * Requires a non-null tracker whose getRequest() is non-null, because the playback item is
     * read from it at once for the statistics logger.
     */
    public PlayerInterfaceListenerImpl(final PlayerRequestManager playerRequestManager, final PlayerStateTracker stateTracker) {
        this.managerRef = new WeakReference<PlayerRequestManager>(playerRequestManager);
        this.statisticLogger = new StatisticLoggerUtility(stateTracker.getRequest().getPlaybackItem());
        this.stateTracker = stateTracker;
        this.preparing = false;
    }
    
    @Override
    public final void onFailed(final PluginPlayerErrorInfo pluginPlayerErrorInfo) {
        new StringBuilder().append(decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes.length, (byte)(PlayerInterfaceListenerImpl.decodeSeed - 4), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed - 4) & 0xE)).intern()).append(pluginPlayerErrorInfo);
        // If the manager has been collected, a warning built from decoded text around the
        // manager's simple class name is logged and the failure is dropped.
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // The same listener is passed twice: once kept as the task's listener field and once
        // handed to the WeakRunnable constructor, whose safeRun later receives it as the target.
        playerRequestManager.threadPool.post(new FailedTask(this, this, pluginPlayerErrorInfo));
    }
    
    @Override
    public final void onStateChanged(final PlayerInterface.State state) {
        new StringBuilder().append(decryptString(51, PlayerInterfaceListenerImpl.encodedBytes[10], (byte)PlayerInterfaceListenerImpl.encodedBytes[10]).intern()).append(state);
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // State changes are handled later, in the order the threadPool runs its tasks, so a
        // PREPARING task must run before a failure task for the statistic branch there to fire.
        playerRequestManager.threadPool.post(new StateChangedTask(this, this, state));
    }
    
    @Override
    public final void onMediaDescriptorAvailable(final MediaPlaylist mediaPlaylist) {
        final PlayerRequestManager playerRequestManager = this.managerRef.get();
        if (playerRequestManager == null) {
            CoreManager.aLog().w(decryptString((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1), (byte)((byte)(PlayerInterfaceListenerImpl.decodeSeed << 1) >>> 2), (byte)PlayerInterfaceListenerImpl.encodedBytes[8]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString((byte)PlayerInterfaceListenerImpl.encodedBytes[10], (byte)(PlayerInterfaceListenerImpl.encodedBytes[10] | 0x1c), (byte)PlayerInterfaceListenerImpl.encodedBytes[27]).intern());
            return;
        }
        // Only the playlist is captured; the request is read from the tracker when the task runs.
        playerRequestManager.threadPool.post(new MediaDescriptorTask(this, this, mediaPlaylist));
    }
    
    // Decodes one of the obfuscated strings held in encodedBytes.
    private static String decryptString(final int valueSeed, final short indexSeed, final byte lengthSeed) {
        // Produces lengthSeed + 6 bytes. For example, a lengthSeed of 2 gives 8 bytes, built from
        // one start value and 7 table deltas.
        final int length = lengthSeed + 6;
        // The first output byte is valueSeed + 32, and each following byte adds the next table
        // delta to the running value.
        int current = valueSeed + 32;
        final byte[] data = PlayerInterfaceListenerImpl.encodedBytes;
        // index is incremented before each read, so the first delta comes from position 32 -
        // indexSeed, and the arguments must keep every read inside the table.
        int index = 31 - indexSeed;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        int position = -1;
        if (data == null) {
            current += last;
            final int step = PlayerInterfaceListenerImpl.decodeStep + 83;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
        }
        while (true) {
            position++;
            // The byte cast keeps only the low 8 bits, so the running sum can grow past 127 while
            // each stored byte still wraps into range.
            decoded[position] = (byte)current;
            if (position == last) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte, read
                // as unsigned, to a char from 0 to 255.
                return new String(decoded, 0);
            }
            index++;
            final byte delta = data[index];
            // The static counters written here do not feed into current or index, so the output
            // depends only on the arguments and the table.
            int step = PlayerInterfaceListenerImpl.decodeStep + 77;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
            current += delta;
            step = PlayerInterfaceListenerImpl.decodeStep + 83;
            PlayerInterfaceListenerImpl.decodeIndex = step % 128;
        }
    }

    /**
     * Runs a plugin failure on the manager's threadPool by turning it into a VSTBErrorInfo stored
     * on the tracker.
     */
    static class FailedTask extends WeakRunnable<PlayerInterfaceListenerImpl>
    {
        private static int decodeIndex = 0;
        private static int decodeStep = 1;
        /**
         * Holds this class's own delta table, separate from the outer one; single entries from it
         * also serve as decoder arguments.
         */
        private static final byte[] encodedBytes = {17, -81, 53, -89, 28, -11, 24, -20, 13, -82, 48, 21, 13, -12, 9, 3, -5, -12, 13,
                -11, 2, -69, 37, 49, -17, 9, 6, 45, 0, -3, 3, -82, 70, 12, -3, -2, -77, 41, 37, 6, -15, 13, -4, -13, 11,
                -76, 48, 28, -11, 24, -20, 13, -56, -26, 73, 10, -83, 78, 7, -9, 0, 19, 1, -1, 13, -13, 9, -11, 2, -69, 84,
                -5, -79, -3, 1, -18, -3, 6, 17, -17, 9, 6, -21, 17, -4, -11, 24, -20, 13, -19, 17, 2, -13, 11, -15, 17, -13,
                -6, 7, -5, 8, 3, -7, -1};
        private static int decodeSeed = 193;
        final PlayerInterfaceListenerImpl listener;
        final PluginPlayerErrorInfo errorInfo;

        /**
         * listener is held directly in this task, while owner goes to WeakRunnable and comes back
         * as safeRun's target; callers pass the same object for both.
         */
        FailedTask(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final PluginPlayerErrorInfo errorInfo) {
            super(owner);
            this.listener = listener;
            this.errorInfo = errorInfo;
        }

        /**
         * Checks the manager again, because it may have been collected between posting and
         * running.
         */
        @Override
        protected void safeRun(final PlayerInterfaceListenerImpl target) {
            final PlayerRequestManager playerRequestManager = target.managerRef.get();
            if (playerRequestManager == null) {
                CoreManager.aLog().w(decryptString((byte)FailedTask.encodedBytes[33], 57, (byte)(FailedTask.encodedBytes[23] + 1)) + PlayerRequestManager.class.getSimpleName() + decryptString((byte)FailedTask.encodedBytes[58], (byte)(FailedTask.encodedBytes[23] + 1), (byte)FailedTask.encodedBytes[28]));
                return;
            }
            // Starts the builder from the plugin error and replaces the description with decoded
            // text joined to the plugin's domain, error code and root error description.
            VSTBErrorInfo vstbErrorInfo = new VSTBErrorInfo.Builder(this.errorInfo).setErrorDescription(decryptString((byte)(FailedTask.encodedBytes[4] - 1), (byte)(FailedTask.encodedBytes[4] - 1 - 4), (byte)FailedTask.encodedBytes[22]) + this.errorInfo.getDomain() + decryptString((byte)FailedTask.encodedBytes[28], (byte)(FailedTask.encodedBytes[28] | 0x32), (byte)(-FailedTask.encodedBytes[53])) + this.errorInfo.getErrorCode() + decryptString((byte)FailedTask.encodedBytes[28], (byte)(FailedTask.encodedBytes[28] | 0x32), (byte)(-FailedTask.encodedBytes[40])) + this.errorInfo.getRootErrorDescription()).build();
            // The error is stored on the tracker in every case, before the preparing check.
            target.stateTracker.setDisassociationError(vstbErrorInfo);
            // A failure while preparing is still true, meaning PREPARING was handled but PREPARED
            // was not, is also sent to the statistics logger with the built error.
            switch (this.listener.preparing ? 1 : 0) {
                case 0: {
                    break;
                }
                default: {
                    this.listener.statisticLogger.logStatisticEvent(decryptString(31, (byte)(-FailedTask.encodedBytes[21]), (byte)86), decryptString((byte)(FailedTask.encodedBytes[6] - 1), (byte)FailedTask.encodedBytes[28], (byte)FailedTask.encodedBytes[10]), vstbErrorInfo);
                    break;
                }
            }
        }

        // Decodes one of the obfuscated strings held in encodedBytes.
        private static String decryptString(final int lastIndex, final int offset, final byte seed) {
            // Produces lastIndex + 1 bytes. For example, a lastIndex of 3 gives 4 bytes and 3
            // deltas, read from position offset + 4 onward, each added to a start value of seed +
            // 32.
            final int length = lastIndex + 1;
            final byte[] data = FailedTask.encodedBytes;
            int current = seed + 32;
            int index = offset + 4;
            final byte[] decoded = new byte[length];
            final int last = length - 1;
            int delta = index;
            int position = 0;
            if (data == null) {
                current += delta;
                index++;
            }
            while (true) {
                decoded[position] = (byte)current;
                if (position == last) {
                    // The result is interned, so repeated decodes of the same text return one
                    // shared String instance.
                    return new String(decoded, 0).intern();
                }
                position++;
                delta = data[index];
                final int step = FailedTask.decodeStep + 67;
                FailedTask.decodeIndex = step % 128;
                current += delta;
                index++;
            }
        }
    }

    /**
     * Runs each reported player state on the manager's threadPool, updating the preparing flag,
     * the manager's listener and tracker ownership.
     */
    static class StateChangedTask extends WeakRunnable<PlayerInterfaceListenerImpl>
    {
        /**
         * Decoder deltas for this task, and also a source of single entries used as decoder
         * arguments in safeRun.
         */
        private static final byte[] encodedBytes = {43, -95, 5, 16, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -67, -9, -3, -4, 14,
                1, -25, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, 43, -28, 11, -24, 20, -13, 82, -48, -21, -13, 12, -9,
                -3, 5, 12, -13, 11, -2, 69, -37, -49, 17, -9, -6, 3, -1, 18, 3, -6, -17, 17, -9, -6, 21, -17, 4, 11, -24,
                20, -13, 19, -17, -2, 13, -11, 15, -17, 13, 6, -3, -3, -2, -2, -5, -80, 4, 11, -24, 20, -13, 82, -73, -10,
                83, -67, -9, -3, -4, 10, -5, 7, 3, -1, 18, 3, -6, -17, 17, -9, -6, 21, -17, 4, 11, -24, 20, -13, 19, -17,
                -2, 13, -11, 15, -17, 13, 6, -4, -12, 2, -3, 4, 7, -15, 15, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -80,
                -2, 13, -11, 15, -17, 13, 1, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2, 69, -84, 5, 79,
                -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -83, -1, 19, -17, -2, 15, 1, -28, 11, -24, 20, -13, 82, -50,
                -19, -12, -4, 16, -14, -1, 84, -80, 4, 11, -24, 20, -13, 82, -73, -10, 83, -80, -2, 13, -11, 15, -17, 9, -5,
                7};
        private static int decodeSeed = 211;
        private static int decodeIndex = 0;
        private static int decodeStep = 1;
        final PlayerInterfaceListenerImpl listener;
        final PlayerInterface.State state;

        /**
         * As in the other tasks, owner becomes the WeakRunnable target and listener is kept as a
         * field, and the two are the same object at the call site.
         */
        StateChangedTask(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final PlayerInterface.State state) {
            super(owner);
            this.listener = listener;
            this.state = state;
        }

        @Override
        protected void safeRun(final PlayerInterfaceListenerImpl target) {
            final PlayerRequestManager playerRequestManager = target.managerRef.get();
            if (playerRequestManager == null) {
                CoreManager.aLog().w(decryptString(StateChangedTask.encodedBytes[2], (short)(StateChangedTask.encodedBytes[2] | 0x98), (byte)(-StateChangedTask.encodedBytes[196])) + PlayerRequestManager.class.getSimpleName() + decryptString(StateChangedTask.encodedBytes[160], (short)(StateChangedTask.encodedBytes[160] | 0x96), (byte)StateChangedTask.encodedBytes[160]));
                return;
            }
            // Each handled state writes a debug line through the manager that contains the
            // tracker's request; states with no case here only produce a warning.
            switch (this.state) {
                case PREPARING: {
                    playerRequestManager.logDebug(decryptString((byte)StateChangedTask.encodedBytes[102], 186, (byte)(-StateChangedTask.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)StateChangedTask.encodedBytes[42], 200, (byte)StateChangedTask.encodedBytes[160]));
                    // The flag is raised before the statistic event so that a failure handled
                    // after this task takes the statistic branch in FailedTask.
                    this.listener.preparing = true;
                    this.listener.statisticLogger.logStatisticEvent(decryptString((short)23, (short)(StateChangedTask.decodeSeed >>> 2), (byte)86), decryptString(StateChangedTask.encodedBytes[3], (short)(StateChangedTask.encodedBytes[3] | 0xd), (byte)(-StateChangedTask.encodedBytes[39])));
                    break;
                }
                case PREPARED: {
                    playerRequestManager.logDebug(decryptString((byte)StateChangedTask.encodedBytes[102], 186, (byte)(-StateChangedTask.encodedBytes[39])) + this.listener.stateTracker.getRequest() + decryptString((byte)StateChangedTask.encodedBytes[6], 132, (byte)StateChangedTask.encodedBytes[160]));
                    // The tracker is reported to the manager's listener only if it is still in
                    // associatedTrackers; otherwise the manager releases it.
                    switch (playerRequestManager.associatedTrackers.contains(this.listener.stateTracker) ? 1 : 0) {
                        case 1: {
                            playerRequestManager.listener.onPlayerPrepared(target.stateTracker.getRequest(), target.stateTracker.getPlayerInterface());
                            break;
                        }
                        default: {
                            playerRequestManager.releaseTracker(target.stateTracker);
                            StateChangedTask.decodeIndex = (StateChangedTask.decodeStep + 19) % 128;
                            if (StateChangedTask.decodeIndex % 2 != 0) {}
                            break;
                        }
                    }
                    // Cleared on both branches, so a later failure is not logged as a preparation
                    // statistic.
                    this.listener.preparing = false;
                    // Logs a second statistic event with a different decoded name and the same
                    // detail text as on PREPARING.
                    this.listener.statisticLogger.logStatisticEvent(decryptString((short)26, 99, (byte)86), decryptString(StateChangedTask.encodedBytes[3], (short)(StateChangedTask.encodedBytes[3] | 0xd), (byte)(-StateChangedTask.encodedBytes[39])));
                    break;
                }
                case STARTED: {
                    playerRequestManager.logDebug(decryptString((byte)StateChangedTask.encodedBytes[102], 186, (byte)(-StateChangedTask.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)StateChangedTask.encodedBytes[100], 169, (byte)StateChangedTask.encodedBytes[160]));
                    break;
                }
                case CLOSING: {
                    playerRequestManager.logDebug(decryptString((byte)StateChangedTask.encodedBytes[102], 186, (byte)(-StateChangedTask.encodedBytes[39])) + target.stateTracker.getRequest() + decryptString((byte)StateChangedTask.encodedBytes[100], (short)StateChangedTask.encodedBytes[10], (byte)StateChangedTask.encodedBytes[160]));
                    break;
                }
                case CLOSED: {
                    playerRequestManager.logDebug(decryptString((byte)StateChangedTask.encodedBytes[102], 186, (byte)(-StateChangedTask.encodedBytes[39])) + String.valueOf(target.stateTracker.getRequest()) + decryptString(StateChangedTask.encodedBytes[25], StateChangedTask.encodedBytes[160], StateChangedTask.encodedBytes[160]));
                    // Detaches this listener from the player interface before the tracker is
                    // released.
                    target.stateTracker.getPlayerInterface().removeListener(target);
                    playerRequestManager.releaseTracker(target.stateTracker);
                    break;
                }
                default: {
                    // Any state without its own case is only logged as a warning, together with
                    // the state.
                    CoreManager.aLog().w(decryptString(StateChangedTask.encodedBytes[80], StateChangedTask.encodedBytes[3], (byte)(StateChangedTask.encodedBytes[3] | 0x25)) + this.state);
                    break;
                }
            }
        }

        // Decodes one of the obfuscated strings held in encodedBytes.
        private static String decryptString(final short lengthBase, final int offset, final byte seed) {
            // Produces lengthBase + 8 bytes, starting at seed + 32 and subtracting each delta read
            // from position offset + 4 onward. For example, a lengthBase of 0 gives 8 bytes and 7
            // deltas.
            final int length = lengthBase + 8;
            final byte[] data = StateChangedTask.encodedBytes;
            int current = seed + 32;
            int index = offset + 4;
            final byte[] decoded = new byte[length];
            int position = 0;
            if (data == null) {
                current = index;
                index++;
                current -= length;
            }
            while (true) {
                decoded[position] = (byte)current;
                // The pre-increment stops the loop right after the last byte is stored, so exactly
                // length - 1 deltas are read.
                if (++position == length) {
                    return new String(decoded, 0).intern();
                }
                final int delta = data[index];
                final int step = StateChangedTask.decodeStep + 39;
                StateChangedTask.decodeIndex = step % 128;
                index++;
                current -= delta;
            }
        }
    }

    /**
     * Passes a playlist announced by the player to the manager's listener, together with the
     * tracker's request.
     */
    static class MediaDescriptorTask extends WeakRunnable<PlayerInterfaceListenerImpl>
    {
        private static int decodeIndex = 0;
        private static int decodeStep = 1;
        private static final byte[] encodedBytes = {35, -117, -58, -98, -73, -10, 83, -78, -7, 9, 0, -19, -1, 1, -13, 13, -9, 11, -2,
                69, -84, 5, 79};
        private static int decodeSeed = 120;
        final PlayerInterfaceListenerImpl listener;
        final MediaPlaylist playlist;

        MediaDescriptorTask(final PlayerInterfaceListenerImpl listener, final PlayerInterfaceListenerImpl owner, final MediaPlaylist playlist) {
            super(owner);
            this.listener = listener;
            this.playlist = playlist;
        }

        @Override
        protected void safeRun(final PlayerInterfaceListenerImpl target) {
            // Unlike the other tasks, this one uses an if/else rather than an early return; either
            // way nothing is forwarded once the manager is gone.
            final PlayerRequestManager playerRequestManager = target.managerRef.get();
            if (playerRequestManager == null) {
                CoreManager.aLog().w(decryptString(MediaDescriptorTask.encodedBytes[10], MediaDescriptorTask.encodedBytes[10], (byte)MediaDescriptorTask.encodedBytes[13]).intern() + PlayerRequestManager.class.getSimpleName() + decryptString(MediaDescriptorTask.encodedBytes[13], MediaDescriptorTask.encodedBytes[13], (byte)MediaDescriptorTask.encodedBytes[10]).intern());
            }
            else {
                // The request comes from the listener field's tracker at run time, not from the
                // moment the callback fired.
                playerRequestManager.listener.onMediaDescriptorAvailable(this.listener.stateTracker.getRequest(), this.playlist);
            }
        }

        // Decodes one of the obfuscated strings held in encodedBytes.
        private static String decryptString(final short indexSeed, final int valueSeed, final byte lengthSeed) {
            // Starts at 82 - valueSeed * 50 and subtracts deltas read from position 11 - indexSeed
            // * 7 onward, because index is incremented first. The output has lengthSeed * 5 + 8
            // bytes, for example 8 when lengthSeed is 0.
            int current = 82 - valueSeed * 50;
            int index = 10 - indexSeed * 7;
            final int length = lengthSeed * 5 + 8;
            final byte[] data = MediaDescriptorTask.encodedBytes;
            final byte[] decoded = new byte[length];
            final int last = length - 1;
            int position = -1;
            if (data == null) {
                current = index - last;
            }
            while (true) {
                position++;
                decoded[position] = (byte)current;
                if (position == last) {
                    return new String(decoded, 0);
                }
                index++;
                final int delta = data[index];
                final int step = MediaDescriptorTask.decodeStep + 95;
                MediaDescriptorTask.decodeIndex = step % 128;
                current -= delta;
            }
        }
    }
}
