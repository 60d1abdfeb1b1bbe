package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

/**
 * Posted by onServiceReady. The listener is given to WeakRunnable as its reference and comes back
 * as the safeRun argument.
 */
class DRMAgentServiceManager$DRMAgentPluginServiceListenerImpl$1
        extends WeakRunnable<DRMAgentPluginServiceListenerImpl> {
    private static int seqCounterA = 0;
    private static int seqCounterB = 1;
    private static final byte[] encodedBytes = {12, -52, 21, 66, -12, 81, -80, -9, 7, -2};
    private static int seed = 54;
    final DRMAgentPluginServiceListenerImpl listenerImpl;
    final DRMAgentService dRMAgentService;

    DRMAgentServiceManager$DRMAgentPluginServiceListenerImpl$1(DRMAgentPluginServiceListenerImpl impl,
            DRMAgentPluginServiceListenerImpl reference, DRMAgentService service) {
        super(reference);
        listenerImpl = impl;
        dRMAgentService = service;
    }

    @Override
    protected void safeRun(DRMAgentPluginServiceListenerImpl dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl) {
        // The service is stored on the tracker before the manager check. It is kept even when the
        // manager is gone and the rest is skipped.
        dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker.setService(dRMAgentService);
        DRMAgentServiceManager dRMAgentServiceManager = dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.managerRef.get();
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString().intern());
            return;
        }
        // The service listener is attached before access$6900 is handed the tracker.
        dRMAgentService.addListener(new DRMAgentServiceManager$DRMAgentServiceListenerImpl(dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker, dRMAgentServiceManager, (byte) 0));
        dRMAgentServiceManager.onServiceAcquired(dRMAgentServiceManager$DRMAgentPluginServiceListenerImpl.stateTracker);
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString() {
        // Produces seven bytes from indices 4 through 9. The first is 105, and each next one is
        // the previous minus the source byte minus 2.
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
                // seqCounterB is never written in this class, so step is always 104 and branch 95
                // runs. Branch 93 would produce the same byte.
                int step = seqCounterB + 103;
                seqCounterA = step % 128;
                int branch = 0;
                int pending;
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
