/*
 * Relays each DRM agent service manager callback onto the PlaybackManager's serialThreadPool,
 * wrapping it in its own Runnable that carries the request and any error info or wait handler. The
 * manager is held only through a WeakReference. Each callback reads it once; if it has been
 * collected, the callback logs a warning made from the class name and a decoded suffix, and drops
 * the event. Each request-carrying Runnable casts the request to
 * PlaybackManagerPlayerAgentAssociator and works on it: clearing request flags, storing or
 * dropping the service, or calling PlaybackManager to request, prepare or swap a player, notify
 * the initialization listener or release the associator. Only the shutdown Runnable uses the
 * stored drmAgentServiceManager.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.util.Log;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManagerListener;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;

final class PlaybackManagerDRMAgentServiceManagerListenerImpl implements DRMAgentServiceManagerListener {
    /**
     * Byte table read by the outer decodeString, starting at index 4. It must hold at least 11
     * entries, because that method reads entries 4 through 10.
     */
    private static final byte[] ENCODED = {17, -74, 21, 87, 75, 12, -81, 80, 9, -7, 2};
    private static int offsetBase = 105;
    /**
     * Weak so that this listener does not keep the PlaybackManager reachable. A null result from
     * get() makes a callback log a warning instead of posting work.
     */
    final WeakReference<PlaybackManager> managerReference;
    /**
     * Read only by ShutdownRunnable, which detaches this listener from it, removes it from the
     * PlayerPluginManager registry and takes its plugin interface for logging and notification.
     */
    final DRMAgentServiceManager drmAgentServiceManager;

    /**
     * Unchecked downcast: every request reaching these callbacks must be a
     * PlaybackManagerPlayerAgentAssociator. Otherwise a ClassCastException is thrown inside the
     * posted Runnable, on the pool thread, not in the caller. A null request passes through as
     * null.
     */
    static PlaybackManagerPlayerAgentAssociator asAssociator(DRMAgentServiceRequest request) {
        return (PlaybackManagerPlayerAgentAssociator) request;
    }

    public PlaybackManagerDRMAgentServiceManagerListenerImpl(PlaybackManager manager, DRMAgentServiceManager serviceManager) {
        managerReference = new WeakReference<>(manager);
        drmAgentServiceManager = serviceManager;
    }

    @Override
    public final void onDrmAgentAssociated(final DRMAgentServiceRequest request, final DRMAgentService service) {
        // Taking a strong local copy keeps the manager alive for the rest of the callback. The
        // Runnable receives this same instance, so it does not depend on the weak reference later.
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // The service is stored on the associator only when this Runnable runs, not at
            // callback time.
            manager.serialThreadPool.post(new AgentAssociatedRunnable(this, request, service, manager));
        }
    }

    @Override
    public final void onDrmAgentAssociationFailed(final DRMAgentServiceRequest request, final VSTBErrorInfo info) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new AssociationFailedRunnable(this, request, manager, info));
        }
    }

    @Override
    public final void onDrmAgentOpened(final DRMAgentServiceRequest request, Object object) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // The opaque object passed to this callback is not carried into the Runnable.
            manager.serialThreadPool.post(new AgentOpenedRunnable(this, request, manager));
        }
    }

    @Override
    public final void onDrmAgentWillClose(final DRMAgentServiceRequest request, final VSTBErrorInfo info, final FutureWaitHandler<Void> handler) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new AgentWillCloseRunnable(this, request, handler, manager,
                    info));
        }
    }

    @Override
    public final void onDrmAgentDisassociated(final DRMAgentServiceRequest request, final VSTBErrorInfo info) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new AgentDisassociatedRunnable(this, request, manager, info));
        }
    }

    @Override
    public final void onDrmAgentReloadRequired(final DRMAgentServiceRequest request) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new ReloadRequiredRunnable(this, request, manager));
        }
    }

    @Override
    public final void onDrmAgentLicenseRequested(final DRMAgentServiceRequest request) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // This Runnable and the one for retrieved licenses take no manager. They only need the
            // request to reach the controller handler.
            manager.serialThreadPool.post(new LicenseRequestedRunnable(this, request));
        }
    }

    @Override
    public final void onDrmAgentLicenseRetrieved(final DRMAgentServiceRequest request, MediaCacheItemState.LicenseState state) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new LicenseRetrievedRunnable(this, request));
        }
    }

    @Override
    public final void onShutdown() {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // The Runnable gets this listener so that it can reach drmAgentServiceManager.
            manager.serialThreadPool.post(new ShutdownRunnable(this, manager));
        }
    }

    // Decodes the obfuscated log suffix from ENCODED.
    private static String decodeString() {
        // Builds eight bytes. The first is the starting value, and each later byte is the previous
        // value plus the next table entry minus 2, read from index 4 onward. new String(bytes, 0)
        // uses the hibyte constructor, so each byte becomes one char in the 0-255 range.
        int index = 4;
        int value = 32;
        byte[] data = ENCODED;
        byte[] out = new byte[8];
        int pos;
        if (data == null) {
            pos = 0;
            value = 7 + index - 2;
            index = 4 + 1;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == 7) {
                return new String(out, 0);
            }
            byte b = data[index];
            pos++;
            value = value + b - 2;
            index++;
        }
    }

    /**
     * Runs after an agent is associated. It installs a callback handler on the service, records
     * the service on the associator, and then either reports an invalid association or asks
     * PlaybackManager for a player interface.
     */
    static class AgentAssociatedRunnable
        implements Runnable {
        // Counters only updated by the obfuscated control flow
        private static int flowState = 0;
        private static int flowStateNext = 1;
        /**
         * Supplies both the keys that run() picks out by index and the entries that decodeString
         * steps through. Indices up to 202 are read directly, so the table must be at least that
         * long.
         */
        private static final byte[] encodedBytes = {115, 83, -81, -85, -26, -7, -2, 8, 2, 69, -83, 6, 80, -72, -4, 6, -10, 12, 9, -10,
                4, -16, 22, 70, -83, 13, 4, 70, -79, 5, 12, -23, 21, -12, 83, -65, -2, 3, 3, -19, 3, 15, 70, -35, -13, 6,
                46, -32, -37, 3, -8, -5, 85, -64, -17, 1, 5, 13, -5, 9, -18, 6, -2, 83, -72, -9, 84, -72, -4, -7, 22, -10,
                4, 6, -50, 22, -1, -10, -3, 12, -5, 2, 79, -78, 2, 79, -35, -13, 6, 13, -37, 3, -8, -5, 85, -32, -49, 1, 5,
                13, -5, 9, -18, 12, -5, 2, 79, -69, 6, -7, -2, 8, 2, 69, -67, -16, 17, 70, -83, 6, 54, 49, -72, -9, 84, -64,
                -17, 1, 5, 13, -5, 9, -18, 16, 2, 69, -86, 15, -10, 13, 73, -67, -13, 6, 78, -64, -5, 3, -8, -5, 85, -82,
                15, -12, -3, 14, 7, -1, 70, -26, -7, -2, 8, 2, 69, -83, 6, 80, -79, 12, -12, 13, -8, -2, 6, 78, -44, -23, 2,
                -4, 9, 33, -51, 2, 13, 4, -8, -5, 12, 7, 3, -18, 12, -5, 2, 79, -49, -18, -11, -3, 17, -13, 0};
        private static int keySeed = 15;
        final PlaybackManagerDRMAgentServiceManagerListenerImpl owner;
        final DRMAgentServiceRequest request;
        final DRMAgentService service;
        final PlaybackManager manager;

        AgentAssociatedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl owner, DRMAgentServiceRequest request, DRMAgentService service, PlaybackManager manager) {
            this.owner = owner;
            this.request = request;
            this.service = service;
            this.manager = manager;
        }

        @Override
        public void run() {
            final PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(this.request);
            // The handler gets only weak references to the manager and the associator, so the
            // service holding the handler does not by itself keep either of them reachable.
            this.service.setCallbackHandler(new PlaybackManager$DRMAgentServiceCallbackHandlerImplementation(this.owner.managerReference, new WeakReference<>(associator)));

            // Clears the pending-association flag before storing the service, so that the
            // associator holds the service and no longer shows a request outstanding.
            associator.setDRMAgentAssociationRequested(false);
            associator.setDRMAgentService(this.service);

            StringBuilder builder = new StringBuilder().append(associator);
            byte lengthKey = (byte) encodedBytes[181];
            builder.append(decodeString(lengthKey, (short) (lengthKey | 0x54), (byte) encodedBytes[202]).intern()).append(this.service);
            try {
                // An associator that is no longer tied to a playback controller gets no player
                // request. Its initialization listener receives a PLAYER_INVALID_ASSOCIATION error
                // instead.
                if (!associator.isAssociatedWithPlaybackController()) {
                    VSTBErrorInfo.Builder errorBuilder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION);
                    byte invalidLengthKey = (byte) encodedBytes[202];
                    short indexKey = (short) encodedBytes[76];
                    PlaybackManager.invokeInitializationListener(associator,
                        errorBuilder.setErrorDescription(decodeString(invalidLengthKey, indexKey, (byte) (indexKey & 0x26)).intern()).build());
                }
                else {
                    PlaybackManager.requestPlayerInterface(this.manager, associator);
                }
            } catch (Exception e) {
                CoreManager.aLog().e(decodeString((byte) encodedBytes[22], (short) encodedBytes[9], (byte) -encodedBytes[48]).intern() + Log.getStackTraceString(e));

                PlaybackManager playbackManager = this.manager;
                VSTBErrorInfo.Builder errorBuilder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR);
                byte unknownLengthKey = (byte) -encodedBytes[4];
                short indexKey = (short) (unknownLengthKey | 0x80);
                playbackManager.releaseAssociator(associator,
                    errorBuilder.setErrorDescription(decodeString(unknownLengthKey, indexKey, (byte) (indexKey >>> 2)).intern()).build());
            }
        }

        // Rebuilds an obfuscated string from encodedBytes
        private static String decodeString(int lengthKey, short indexKey, int valueKey) {
            // The output length is 71 minus lengthKey, so lengthKey must stay below 71. Exactly 71
            // makes the first write index past an empty array, and more gives a negative array
            // size.
            int outIndex = -1;
            int length = 71 - lengthKey;
            byte[] source = encodedBytes;
            // The first char is valueKey plus 32. Reading starts at indexKey plus 5, because
            // sourceIndex is incremented before each read, and each later char is the previous one
            // minus the entry plus 1. The table must reach indexKey plus 4 plus the length, minus
            // 1.
            int current = valueKey + 32;
            int sourceIndex = indexKey + 4;
            byte[] result = new byte[length];
            int last = length - 1;
            if (source == null) {
                current = -sourceIndex + current + 1;
                int next = flowState + 115;
                flowStateNext = next % 128;
            }
            while (true) {
                outIndex++;
                result[outIndex] = (byte) current;
                if (outIndex == last) {
                    return new String(result, 0);
                }
                sourceIndex++;
                byte step = source[sourceIndex];
                int next = flowStateNext + 81;
                flowState = next % 128;
                current = -step + current + 1;
                int after = flowState + 115;
                flowStateNext = after % 128;
            }
        }
    }

    /**
     * Handles a failed association by clearing the pending flag and passing the failure on.
     */
    static class AssociationFailedRunnable
        implements Runnable {
        final PlaybackManagerDRMAgentServiceManagerListenerImpl owner;
        final DRMAgentServiceRequest request;
        final PlaybackManager manager;
        final VSTBErrorInfo errorInfo;

        AssociationFailedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl owner, DRMAgentServiceRequest request, PlaybackManager manager, VSTBErrorInfo errorInfo) {
            this.owner = owner;
            this.request = request;
            this.manager = manager;
            this.errorInfo = errorInfo;
        }

        @Override
        public void run() {
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(this.request);
            associator.setDRMAgentAssociationRequested(false);
            // The associator is released with the same error only when
            // invokeInitializationListener returns false. When it returns true, release is left to
            // other code.
            if (!PlaybackManager.invokeInitializationListener(associator, this.errorInfo))
                this.manager.releaseAssociator(associator, this.errorInfo);
        }
    }

    /**
     * Runs when the agent reports it is open, and hands the associator to
     * PlaybackManager.preparePlayer.
     */
    static class AgentOpenedRunnable implements Runnable {
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;
        final PlaybackManager playbackManager;

        AgentOpenedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request, PlaybackManager manager) {
            listener = impl;
            this.request = request;
            playbackManager = manager;
        }

        @Override
        public void run() {
            // The preparation flag is cleared before preparePlayer runs, so the player sees no
            // preparation still pending for this associator.
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            associator.setDRMAgentPreparationRequested(false);
            PlaybackManager.preparePlayer(associator);
        }
    }

    /**
     * Handles an agent that is about to close. The FutureWaitHandler lets the agent's side wait
     * until the associator has been dealt with.
     */
    static class AgentWillCloseRunnable implements Runnable {
        private static int decodeState = 0;
        private static int decodeParity = 1;
        private static final byte[] ENCODED = {43, -101, 4, -68, 85, -16, 9, -14, -74, 76, -1, -81, 78, -6, -13, 22, -22, 11,
                12, -7, -14, 36, -4, 7, 4, -35, 16, 11, 2, -15, -8, 0, -71, 70, -9, 16, -85, 80, -15, 10, 2, -18, 12, -1,
                -17, -3, -70, 82, -7, -81, 64, 1, -71, 65, 7, 1, 2, -16, -3, -70, 68, 7, 1, -84};
        private static int offsetBase = 76;
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;
        final FutureWaitHandler waitHandler;
        final PlaybackManager playbackManager;
        final VSTBErrorInfo errorInfo;

        AgentWillCloseRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request, FutureWaitHandler handler, PlaybackManager manager, VSTBErrorInfo info) {
            listener = impl;
            this.request = request;
            waitHandler = handler;
            playbackManager = manager;
            errorInfo = info;
        }

        @Override
        public void run() {
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            // With no player interface there is nothing to release. A warning is logged and the
            // handler is completed at once with null, so any waiter is not left blocked.
            if (associator.getPlayerInterface() == null) {
                ILogger logger = CoreManager.aLog();
                byte start = (byte) -ENCODED[14];
                byte seed = (byte) ENCODED[31];
                String prefix = decodeString(start, seed, (byte) seed).intern();
                String description = String.valueOf(associator);
                byte suffixStart = (byte) ENCODED[10];
                byte suffixSeed = (byte) ENCODED[51];
                logger.w(prefix + description + decodeString(suffixStart, suffixSeed, (byte) suffixSeed).intern());
                waitHandler.complete(null);
            } else {
                // The handler is stored before releaseAssociator runs, so the release path can
                // find it on the associator. Completing it is left to whatever reads it there.
                associator.setDrmAgentShutdownWaitHandler(waitHandler);
                playbackManager.releaseAssociator(associator, errorInfo);
            }
        }

        // Decodes an obfuscated log fragment from ENCODED.
        private static String decodeString(int offset, short lengthKey, short valueKey) {
            // Both callers pass the same key as lengthKey and valueKey. With key k, the length is
            // 47 minus 32k and the first char is 68 minus 36k, so any key above 1 gives a negative
            // array size.
            int value = 68 - valueKey * 36;
            byte[] data = ENCODED;
            int index = offset + 4;
            int length = 47 - lengthKey * 32;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos;
            if (data == null) {
                pos = 0;
                value = value + last + 2;
            } else {
                pos = 0;
            }
            // Reading starts at offset plus 5. Each later char is the previous value plus the
            // entry plus 2, and the parity counters do not affect the result.
            while (true) {
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                byte b = data[index];
                int counter = decodeParity + 91;
                decodeState = counter % 128;
                if (counter % 2 != 0) {}
                value = b + value + 2;
            }
        }
    }

    /**
     * Handles disassociation. It drops the service from the associator, then notifies the
     * initialization listener and releases the associator if the listener returns false.
     */
    static class AgentDisassociatedRunnable implements Runnable {
        private static final byte[] ENCODED = {59, 117, 65, -70, 2, -2, 17, 33, -78, -3, -8, 12, -6, 6, 70, -74, -6, -7, 4, 78,
                -86, 6, -6, -2, 18, -2, -11, 6, 68, -84, -2, 18, -20, 14, 68, -69, -18, 15, 68, -85, 4, 78, -15, 4, 11, -39,
                1, -10, -7, 83, -52, -19, -14, -5, 12, 5, -3, 68, -73, 6, -19, 82, -67, -4, -1, -10, 77, -69, -6, -11, 69,
                -53, -19, -1, 3, 11, -7, 7, -20, 14, 0, 67, -71, -13, 2, 1, 76, -37, -15, 4, 11, -39, 1, -10, -7, 83, -84,
                10, -14, 0, 15, -12, -9, 8, 77, -88, 13, -12, 11, 71, -77, 2, -14, 16, 68, -81, 3, 10, -25, 19, -14, 81,
                -14, 12, -36, -45, 0, -7, 18, -3, -18, 83, -50, -37, 11, 5, -9, 26, -29, 10, -25, 88, -52, -35, 4, -1, 0,
                -4, -3, 82};
        private static int offsetBase = 6;
        private static int decodeState = 0;
        private static int decodeParity = 1;
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;
        final PlaybackManager playbackManager;
        final VSTBErrorInfo errorInfo;

        AgentDisassociatedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request, PlaybackManager manager, VSTBErrorInfo info) {
            listener = impl;
            this.request = request;
            playbackManager = manager;
            errorInfo = info;
        }

        @Override
        public void run() {
            int proceed = 1;
            int skip = 0;
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            // Clearing the flag and nulling the service first leaves the associator with no agent,
            // whichever path follows.
            associator.setDRMAgentAssociationRequested(false);
            associator.setDRMAgentService(null);
            new StringBuilder().append(decodeString((byte) (offsetBase | 0x20), (byte) ENCODED[4], (byte) ENCODED[24]).intern()).append(associator);
            // A player interface still present at this point is logged as an error. It does not
            // change the outcome below.
            if (associator.getPlayerInterface() != null) {
                ILogger logger = CoreManager.aLog();
                String prefix = decodeString((byte) ENCODED[80], (byte) ENCODED[74], (byte) -ENCODED[118]).intern();
                String description = String.valueOf(associator);
                byte start = (byte) ENCODED[49];
                byte seed = (byte) ENCODED[80];
                logger.e(prefix + description + decodeString(start, seed, (byte) seed).intern());
                int counter = decodeState + 61;
                decodeParity = counter % 128;
                // Both arms end the same way. An even counter calls the listener here and then
                // releases or returns; an odd counter breaks out and reaches the identical check
                // below.
                switch (counter % 2 == 0 ? 1 : skip) {
                    case 0:
                        break;
                    default:
                        switch (PlaybackManager.invokeInitializationListener(associator, errorInfo) ? 57 : proceed) {
                            case 57:
                                return;
                            default:
                                playbackManager.releaseAssociator(associator, errorInfo);
                                return;
                        }
                }
            }
            // A false result from the listener maps to 17, which takes the default arm and
            // releases. A true result maps to 35 and returns without release.
            switch (!PlaybackManager.invokeInitializationListener(associator, errorInfo) ? 17 : 35) {
                case 35:
                    return;
                default:
                    {
                        int counter = decodeState + 101;
                        decodeParity = counter % 128;
                        if (counter % 2 == 0) {}
                        break;
                    }
            }
            playbackManager.releaseAssociator(associator, errorInfo);
        }

        // Decodes an obfuscated log fragment from ENCODED.
        private static String decodeString(short offset, int seed, short lengthDelta) {
            // The first entry read is at offset plus 4, and index is incremented only after that
            // read. The length is 64 minus lengthDelta, so lengthDelta must stay below 64. The
            // first char is seed times 18 plus 32.
            int step = offset + 4;
            int length = 64 - lengthDelta;
            byte[] data = ENCODED;
            int initial = seed * 18 + 32;
            byte[] out = new byte[length];
            int last = length - 1;
            int previous = 0;
            int pos;
            int index;
            int value = 0;
            int state;
            if (data == null) {
                int counter = decodeState + 21;
                decodeParity = counter % 128;
                if (counter % 2 == 0) {
                    previous = last;
                    pos = 0;
                    index = step;
                    state = 0;
                } else {
                    previous = last;
                    pos = 0;
                    index = step;
                    state = 0;
                }
            } else {
                index = step;
                value = initial;
                pos = 0;
                state = 1;
            }
            // Whichever block the parity counter picks, each step writes the previous value minus
            // the entry minus 1 at pos. The counters only decide which block does the write, not
            // the value.
            outer: while (true) {
                emit: {
                    if (state == 0) {
                        index++;
                        value = -step + previous - 1;
                        int counter = decodeParity + 101;
                        decodeState = counter % 128;
                        int branch = 0;
                        int active;
                        if (counter % 2 != 0) {
                            active = 0;
                        } else {
                            branch = 1;
                            active = 1;
                        }
                        while (true) {
                            if (active != 0) {
                                switch (branch) {
                                    case 0:
                                        out[pos] = (byte) value;
                                        if (pos == last) {
                                            break;
                                        }
                                        break emit;
                                    case 1:
                                        state = 1;
                                        continue outer;
                                    default:
                                        active = 0;
                                        continue;
                                }
                                break;
                            }
                            branch = 0;
                            active = 1;
                        }
                    } else {
                        // With a non-null table, the first pass always enters here with the
                        // initial value. Later passes go through the state 0 block above.
                        out[pos] = (byte) value;
                        if (pos != last) {
                            break emit;
                        }
                    }
                    return new String(out, 0);
                }
                pos++;
                byte b = data[index];
                previous = value;
                step = b;
                state = 0;
            }
        }
    }

    /**
     * Runs when the agent needs a reload, and asks PlaybackManager to swap the associator's
     * player.
     */
    static class ReloadRequiredRunnable implements Runnable {
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;
        final PlaybackManager playbackManager;

        ReloadRequiredRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request, PlaybackManager manager) {
            listener = impl;
            this.request = request;
            playbackManager = manager;
        }

        @Override
        public void run() {
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            PlaybackManager.requestPlayerSwap(playbackManager, associator);
        }
    }

    static class LicenseRequestedRunnable implements Runnable {
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;

        LicenseRequestedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request) {
            listener = impl;
            this.request = request;
        }

        @Override
        public void run() {
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            // Notifies only when both the associator and its controller handler exist. Otherwise
            // the event is silently dropped.
            if (associator != null && associator.getControllerHandler() != null) {
                associator.getControllerHandler().notifyMediaLicenseRequested();
            }
        }
    }

    static class LicenseRetrievedRunnable implements Runnable {
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final DRMAgentServiceRequest request;

        LicenseRetrievedRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                DRMAgentServiceRequest request) {
            listener = impl;
            this.request = request;
        }

        @Override
        public void run() {
            PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
            // Applies the same null checks as the license-requested case before notifying that the
            // license was retrieved.
            if (associator != null && associator.getControllerHandler() != null) {
                associator.getControllerHandler().notifyMediaLicenseRetrieved();
            }
        }
    }

    /**
     * Handles shutdown of the DRM agent service manager: it unregisters the manager, logs the
     * plugin's id and version, and tells the listener model that the plugin is gone.
     */
    static class ShutdownRunnable implements Runnable {
        private static int decodeState = 0;
        private static int decodeParity = 1;
        private static final byte[] ENCODED = {104, -47, -40, 5, 7, -37, -46, 0, -5, 2, 5, -17, 13, 67, -15, 11, -55, -27, -6,
                11, -4, -4, -12, -3, 13, -15, 11, -1, -23, -15, -1, 14, -13, -10, 7, 76, -81, 7, 68, -38, -16, 3, 10, -40,
                0, -11, -8, 82, -50, -30, -11, 12, -4, -7, 76, -10};
        private static int offsetBase = 241;
        final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
        final PlaybackManager playbackManager;

        ShutdownRunnable(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
                PlaybackManager manager) {
            listener = impl;
            playbackManager = manager;
        }

        @Override
        public void run() {
            // The listener is unhooked and the manager removed from the registry before the plugin
            // is reported. The plugin interface is still read afterwards through the field kept on
            // this listener.
            listener.drmAgentServiceManager.setListener(null);
            PlayerPluginManager.getInstance().getDrmAgentInterfaceManagers().remove(listener.drmAgentServiceManager);
            DRMAgentPluginInterface agentPluginInterface = listener.drmAgentServiceManager.getAgentPluginInterface();
            ILogger logger = CoreManager.aLog();
            byte start = (byte) ENCODED[4];
            String prefix = decodeString(start, (byte) start, (byte) -ENCODED[27]).intern();
            String id = agentPluginInterface.getId();
            byte middleStart = (byte) -ENCODED[27];
            byte middleKey = (byte) ENCODED[7];
            logger.i(prefix + id + decodeString(middleStart, middleKey, (byte) middleKey).intern() + agentPluginInterface.getVersion()
                    + decodeString((byte) ENCODED[7], (byte) -ENCODED[18], (byte) ENCODED[7]).intern());
            // The same plugin interface that was logged is passed on, so observers receive the
            // object whose id and version were reported.
            playbackManager.listenerModel.onDrmAgentPluginUnregistered(agentPluginInterface);
        }

        // Decodes an obfuscated log fragment from ENCODED.
        private static String decodeString(short valueKey, byte lengthKey, short offsetKey) {
            // The first char is valueKey times 6 plus 41, the length is lengthKey times 4 plus 1,
            // and reading starts at offsetKey times 24 plus 4 with no pre-increment. A negative
            // lengthKey gives a negative or zero length and fails.
            int value = valueKey * 6 + 41;
            int offset = offsetKey * 24 + 4;
            int length = lengthKey * 4 + 1;
            byte[] data = ENCODED;
            byte[] out = new byte[length];
            int index;
            int pos;
            if (data == null) {
                int counter = decodeParity + 51;
                decodeState = counter % 128;
                if (counter % 2 != 0) {
                    index = offset;
                    pos = 0;
                } else {
                    index = offset;
                    pos = 0;
                }
                index++;
                value = -offset + value - 2;
            } else {
                index = offset;
                pos = 0;
            }
            // Each later char is the previous value minus the entry minus 2. The loop stops when
            // pos reaches length, so the table must hold offset plus length minus 1 entries.
            while (true) {
                out[pos] = (byte) value;
                pos++;
                if (pos == length) {
                    return new String(out, 0);
                }
                byte b = data[index];
                index++;
                value = -b + value - 2;
            }
        }
    }
}
