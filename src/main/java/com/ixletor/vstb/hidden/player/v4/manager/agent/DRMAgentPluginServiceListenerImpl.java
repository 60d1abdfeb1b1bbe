/*
 * Receives service-ready and service-failed callbacks from a DRM agent plugin and forwards each
 * one to a runnable posted on the manager's thread pool. The manager is held only through a
 * WeakReference, so each callback and each runnable fetches it again. When it is gone, they log a
 * warning built from the manager's simple class name and a decoded suffix. On readiness the
 * runnable stores the service in the state tracker, registers a service listener and tells the
 * manager the service was acquired. On failure it reports a VSTBErrorInfo whose description
 * depends on whether the error is an output violation.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorCode;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;

final class DRMAgentPluginServiceListenerImpl implements DRMAgentPluginInterface.DRMAgentPluginServiceListener {
    private static final byte[] encodedBytes = {47, 57, -22, 100, -12, 81, -80, -9, 7, -2};
    private static int seed = 250;
    /**
     * Weak so this listener does not keep the manager reachable; it can read null at any callback.
     */
    final WeakReference<DRMAgentServiceManager> managerRef;
    /**
     * Held strongly and passed on to the manager in both outcomes.
     */
    final DRMAgentServiceStateTracker stateTracker;

    /**
     * The byte argument is ignored; this only delegates to the two-argument constructor.
     */
    DRMAgentPluginServiceListenerImpl(DRMAgentServiceStateTracker tracker, DRMAgentServiceManager manager, byte marker) {
        this(tracker, manager);
    }

    DRMAgentPluginServiceListenerImpl(DRMAgentServiceStateTracker dRMAgentServiceStateTracker, DRMAgentServiceManager dRMAgentServiceManager) {
        this.stateTracker = dRMAgentServiceStateTracker;
        this.managerRef = new WeakReference<>(dRMAgentServiceManager);
    }

    @Override
    public final void onServiceReady(DRMAgentService service) {
        // The referent is read once into a local so the null check and the post act on the same
        // object.
        DRMAgentServiceManager dRMAgentServiceManager = this.managerRef.get();
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
            return;
        }
        // The callback returns right after posting, and the service is stored and the manager
        // notified later on the pool's thread. This listener is passed both as the object the
        // runnable reads its fields from and as the reference WeakRunnable holds.
        dRMAgentServiceManager.threadPool.post(new ServiceReadyRunnable(this, this, service));
    }

    @Override
    public final void onServiceFailed(PluginAgentErrorInfo pluginAgentErrorInfo) {
        DRMAgentServiceManager dRMAgentServiceManager = this.managerRef.get();
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
            return;
        }
        dRMAgentServiceManager.threadPool.post(new ServiceFailedRunnable(this, this, pluginAgentErrorInfo));
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(short offset) {
        // Produces exactly seven bytes starting at 105. The index is bumped before each read, so
        // with offset -1 the first entry read is at index 4. Each next byte is the previous one
        // minus the entry minus two, so 105 then 10 gives 93.
        byte[] source = encodedBytes;
        int sourceIndex = offset + 4;
        byte[] result = new byte[7];
        int resultIndex;
        int value;
        if (source == null) {
            resultIndex = 0;
            value = -105 + 6 - 2;
        } else {
            value = 105;
            resultIndex = 0;
        }
        while (true) {
            result[resultIndex] = (byte) value;
            if (resultIndex == 6) {
                return new String(result, 0);
            }
            sourceIndex++;
            byte read = source[sourceIndex];
            resultIndex++;
            value = -read + value - 2;
        }
    }

    /**
     * Runs on the manager's thread pool after a ready callback, with the listener and service
     * fixed at construction.
     */
    static class ServiceReadyRunnable
            extends WeakRunnable<DRMAgentPluginServiceListenerImpl> {
        private static int seqCounterA = 0;
        private static int seqCounterB = 1;
        private static final byte[] encodedBytes = {12, -52, 21, 66, -12, 81, -80, -9, 7, -2};
        private static int seed = 54;
        final DRMAgentPluginServiceListenerImpl listenerImpl;
        final DRMAgentService dRMAgentService;

        ServiceReadyRunnable(DRMAgentPluginServiceListenerImpl impl,
                DRMAgentPluginServiceListenerImpl reference, DRMAgentService service) {
            super(reference);
            listenerImpl = impl;
            dRMAgentService = service;
        }

        @Override
        protected void safeRun(DRMAgentPluginServiceListenerImpl dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl) {
            // The service is stored in the tracker before the manager check, so the tracker holds
            // it even when the manager is gone.
            dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker.setService(dRMAgentService);
            DRMAgentServiceManager dRMAgentServiceManager = dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.managerRef.get();
            if (dRMAgentServiceManager == null) {
                CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
                return;
            }
            // The service listener is registered before onServiceAcquired is called, so the
            // manager is notified only once that listener is in place.
            dRMAgentService.addListener(new DRMAgentServiceManager$DRMAgentServiceListenerImpl(dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker, dRMAgentServiceManager, (byte) 0));
            dRMAgentServiceManager.onServiceAcquired(dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker);
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString() {
            // Same output rule as the outer decoder: seven bytes from 105, with each next byte
            // equal to the previous one minus the entry, from index 4 onward, minus two.
            int value = 105;
            byte[] source = encodedBytes;
            byte[] result = new byte[7];
            int saved = 0;
            int sourceIndex;
            int resultIndex;
            int ready;
            if (source == null) {
                saved = 4;
                sourceIndex = 4;
                resultIndex = 0;
                ready = 0;
            } else {
                sourceIndex = 4;
                resultIndex = 0;
                ready = 1;
            }
            decode: while (true) {
                if (ready != 0) {
                    result[resultIndex] = (byte) value;
                    if (++resultIndex == 7) {
                        return new String(result, 0);
                    }
                    byte read = source[sourceIndex];
                    int step = seqCounterB + 103;
                    seqCounterA = step % 128;
                    int branch = 0;
                    int pending;
                    // The parity of step only picks the path. Case 93 computes value minus read
                    // minus two directly, while case 95 saves value and the code after the switch
                    // loop computes saved minus read minus two, so both give the same byte and
                    // advance sourceIndex by one.
                    if (step % 2 != 0) {
                        branch = 93;
                        pending = 0;
                    } else {
                        pending = 1;
                    }
                    while (true) {
                        if (pending != 0) {
                            branch = 95;
                            pending = 0;
                            continue;
                        }
                        switch (branch) {
                            case 93:
                                sourceIndex++;
                                value = value + -read - 2;
                                ready = 1;
                                continue decode;
                            case 94:
                                pending = 1;
                                continue;
                            case 95:
                                saved = value;
                                value = read;
                                ready = 0;
                                continue decode;
                            default:
                                pending = 1;
                                continue;
                        }
                    }
                }
                sourceIndex++;
                value = -value + saved - 2;
                ready = 1;
            }
        }
    }

    /**
     * Runs on the manager's thread pool after a failure callback and turns the plugin error into a
     * VSTBErrorInfo for the manager.
     */
    static class ServiceFailedRunnable
            extends WeakRunnable<DRMAgentPluginServiceListenerImpl> {
        private static int seqCounterA = 0;
        private static int seqCounterB = 1;
        private static final byte[] encodedBytes = {103, 62, 122, -68, -17, -12, -3, 18, -12, 83, -69, 6, -7, -2, 8, 2, 69, -72,
                -4, -4, 11, 6, 0, 70, -47, -27, -8, 15, -1, -4, 79, -32, -37, 3, -8, -5, 85, -7, -27, 12, -23, 24, 2, -1,
                -7, 76, -72, -9, 84, -77, 0, -4, 85, -64, -10, 1, -2, -7, 19, 2, 69, -67, -16, 17, 70, -83, 6, 80, -85, 14,
                6, 0, -9, 80, -78, -5, 2, 5, -4, 2, 85, -85, 14, -5, 4, 12, -18, 12, -5, 2, -9, 84, -77, -6, 10, 1};
        private static int seed = 131;
        final DRMAgentPluginServiceListenerImpl listenerImpl;
        /**
         * Error from the plugin; its code chooses the description, and in the general case its
         * root description is embedded in the new one.
         */
        final PluginAgentErrorInfo pluginAgentErrorInfo2;

        ServiceFailedRunnable(DRMAgentPluginServiceListenerImpl impl,
                DRMAgentPluginServiceListenerImpl reference, PluginAgentErrorInfo info) {
            super(reference);
            listenerImpl = impl;
            pluginAgentErrorInfo2 = info;
        }

        @Override
        protected void safeRun(DRMAgentPluginServiceListenerImpl managerListenerImpl) {
            DRMAgentServiceManager dRMAgentServiceManager = managerListenerImpl.managerRef.get();
            if (dRMAgentServiceManager == null) {
                CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName()
                        + decodeString((byte) 43, (byte) encodedBytes[33], (byte) encodedBytes[22]).intern());
            } else if (pluginAgentErrorInfo2.getPluginAgentErrorCode() == PluginAgentErrorCode.PLUGIN_AGENT_OUTPUT_VIOLATION_ERROR) {
                dRMAgentServiceManager.onServiceRequestFailed(listenerImpl.stateTracker,
                        new VSTBErrorInfo.Builder(pluginAgentErrorInfo2).setErrorDescription(decodeString((byte) encodedBytes[63], (short) 26, 25).intern()).build());
            } else {
                // Any other code gets a description that wraps the plugin's root description
                // between two decoded texts.
                DRMAgentServiceStateTracker tracker = listenerImpl.stateTracker;
                VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(pluginAgentErrorInfo2);
                byte offset = (byte) encodedBytes[22];
                byte lengthKey = (byte) encodedBytes[63];
                dRMAgentServiceManager.onServiceRequestFailed(tracker,
                        builder.setErrorDescription(decodeString(offset, lengthKey, (byte) (lengthKey + 5)).intern() + pluginAgentErrorInfo2.getRootErrorDescription()
                        + decodeString((byte) 46, (byte) encodedBytes[22], (byte) -encodedBytes[53]).intern()).build());
            }
        }

        // Decodes an obfuscated string from encodedBytes.
        private static String decodeString(byte offset, short lengthKey, int valueKey) {
            // Result length is lengthKey times two plus one, so for non-negative keys it is odd;
            // offset 10 gives start index 24, and lengthKey 3 gives seven bytes. The first byte is
            // 105 minus valueKey.
            int sourceIndex = offset * 2 + 4;
            int length = lengthKey * 2 + 1;
            byte[] source = encodedBytes;
            int value = 105 - valueKey;
            byte[] result = new byte[length];
            int lastIndex = length - 1;
            decode: {
                int resultIndex;
                int read;
                first: {
                    int firstIndex;
                    if (source == null) {
                        int step = seqCounterA + 115;
                        seqCounterB = step % 128;
                        switch (step % 2 == 0 ? 25 : 21) {
                            case 21:
                                resultIndex = 0;
                                read = lastIndex;
                                break first;
                            default:
                                sourceIndex++;
                                value = value + -lastIndex + 1;
                                firstIndex = 0;
                                break;
                        }
                    } else {
                        firstIndex = 0;
                    }
                    result[firstIndex] = (byte) value;
                    resultIndex = firstIndex + 1;
                    // A length of one returns after the first byte without reading the table.
                    if (firstIndex == lastIndex) {
                        break decode;
                    }
                    // Entries are read from sourceIndex on, and each later byte is the previous
                    // one minus the entry plus one, so 100 then 3 gives 98.
                    read = source[sourceIndex];
                }
                while (true) {
                    value = -read + value + 1;
                    sourceIndex++;
                    int step = seqCounterB + 87;
                    seqCounterA = step % 128;
                    if (step % 2 != 0) {}
                    result[resultIndex] = (byte) value;
                    int nextIndex = resultIndex + 1;
                    if (resultIndex == lastIndex) {
                        break;
                    }
                    byte next = source[sourceIndex];
                    resultIndex = nextIndex;
                    read = next;
                }
            }
            return new String(result, 0);
        }
    }
}
