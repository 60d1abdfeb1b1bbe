package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

/**
 * Posted work that reports a license request to the manager's listener.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$1 extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl> {
    private static int seqCounterA;
    private static int seqCounterB;
    private static final byte[] encodedBytes;
    private static int seed;
    final DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl;

    DRMAgentServiceManager$DRMAgentServiceListenerImpl$1(DRMAgentServiceManager$DRMAgentServiceListenerImpl impl, DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
        super(dRMAgentServiceManager$DRMAgentServiceListenerImpl);
        this.listenerImpl = impl;
    }

    static {
        encodedBytes = new byte[]{35, -117, -58, -98, 12, -81, 80, 9, -7, 2};
        seed = 97;
        seqCounterA = 0;
        seqCounterB = 1;
    }

    @Override
    protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
        DRMAgentServiceManager dRMAgentServiceManager = (DRMAgentServiceManager) dRMAgentServiceManager$DRMAgentServiceListenerImpl.managerRef.get();
        if (dRMAgentServiceManager == null) {
            // Without a manager, only a warning is logged and no listener is called.
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
            return;
        }
        DRMAgentServiceManagerListener listener = dRMAgentServiceManager.getListener();
        // With no listener set, the request is not reported anywhere.
        if (listener != null) {
            // Both arms make the same call, so the counter parity never changes what is reported.
            int step = seqCounterB + 3;
            seqCounterA = step % 128;
            if (step % 2 == 0) {
                listener.onDrmAgentLicenseRequested(listenerImpl.tracker.getRequest());
            } else {
                listener.onDrmAgentLicenseRequested(listenerImpl.tracker.getRequest());
            }
        }
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString() {
        // Produces seven bytes from indices 4 through 9. The first is 105, and each next one is
        // the previous plus the source byte minus 2, so a read of 3 turns 105 into 106. This adds
        // where the sibling decoders subtract.
        byte[] source = encodedBytes;
        byte[] result = new byte[7];
        int value;
        int savedIndex = 0;
        int resultIndex;
        byte savedRead = 0;
        int sourceIndex = 0;
        int ready;
        if (source == null) {
            value = 105;
            savedIndex = 4;
            resultIndex = 0;
            savedRead = 7;
            ready = 0;
        } else {
            value = 105;
            sourceIndex = 4;
            resultIndex = 0;
            ready = 1;
        }
        decode: while (true) {
            if (ready != 0) {
                int nextIndex = resultIndex + 1;
                result[resultIndex] = (byte) value;
                if (nextIndex == 7) {
                    return new String(result, 0);
                }
                byte read = source[sourceIndex];
                int step = seqCounterB + 1;
                seqCounterA = step % 128;
                int branch = 0;
                int pending;
                if (step % 2 != 0) {
                    branch = 0;
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        branch = 1;
                        pending = 0;
                        continue;
                    }
                    switch (branch) {
                        case 0:
                            sourceIndex++;
                            value = read + value - 2;
                            resultIndex = nextIndex;
                            break;
                        case 1:
                            resultIndex = nextIndex;
                            savedIndex = sourceIndex;
                            savedRead = read;
                            ready = 0;
                            continue decode;
                        default:
                            pending = 1;
                            continue;
                    }
                    break;
                }
            } else {
                sourceIndex = savedIndex + 1;
                value = value + savedRead - 2;
            }
            // This counter step ends with ready = 1 on both paths.
            int step = seqCounterA + 113;
            seqCounterB = step % 128;
            if (step % 2 == 0) {
                ready = 1;
                continue;
            }
            ready = 1;
        }
    }
}
