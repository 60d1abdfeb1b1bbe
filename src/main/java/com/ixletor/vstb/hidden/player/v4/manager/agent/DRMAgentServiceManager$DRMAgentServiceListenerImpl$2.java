package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

/**
 * Posted work that reports a retrieved license. It then hands the tracker to the manager unless
 * the tracker is already associated.
 */
class DRMAgentServiceManager$DRMAgentServiceListenerImpl$2 extends WeakRunnable<DRMAgentServiceManager$DRMAgentServiceListenerImpl> {
    private static int seqCounterB;
    private static int seqCounterA;
    private static final byte[] encodedBytes;
    private static int seed;
    final DRMAgentServiceManager$DRMAgentServiceListenerImpl listenerImpl;
    final MediaCacheItemPluginStatusInterface pluginStatus;

    DRMAgentServiceManager$DRMAgentServiceListenerImpl$2(DRMAgentServiceManager$DRMAgentServiceListenerImpl impl, DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl, MediaCacheItemPluginStatusInterface mediaCacheItemPluginStatusInterface) {
        super(dRMAgentServiceManager$DRMAgentServiceListenerImpl);
        this.listenerImpl = impl;
        this.pluginStatus = mediaCacheItemPluginStatusInterface;
    }

    static {
        encodedBytes = new byte[]{104, -88, -66, -35, -12, 81, -80, -9, 7, -2};
        seed = 195;
        seqCounterA = 0;
        seqCounterB = 1;
    }

    @Override
    protected void safeRun(DRMAgentServiceManager$DRMAgentServiceListenerImpl dRMAgentServiceManager$DRMAgentServiceListenerImpl) {
        DRMAgentServiceManager dRMAgentServiceManager = (DRMAgentServiceManager) dRMAgentServiceManager$DRMAgentServiceListenerImpl.managerRef.get();
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
            return;
        }
        DRMAgentServiceManagerListener listener = dRMAgentServiceManager.getListener();
        if (listener != null) {
            // The listener is told before the association check runs.
            listener.onDrmAgentLicenseRetrieved(listenerImpl.tracker.getRequest(), this.pluginStatus.getLicenseState());
            int step = seqCounterB + 125;
            seqCounterA = step % 128;
            // A tracker already in associatedServices stops here. Otherwise access$6900 runs,
            // whether or not a listener exists.
            if (dRMAgentServiceManager.associatedServices.contains(listenerImpl.tracker)) {
                return;
            }
        } else if (dRMAgentServiceManager.associatedServices.contains(listenerImpl.tracker)) {
            return;
        }
        dRMAgentServiceManager.onServiceAcquired(listenerImpl.tracker);
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(short offset) {
        // Callers pass -1, so sourceIndex starts at 3 and is bumped before each read, covering
        // indices 4 through 9. The first byte is 105, and each next one is the previous minus the
        // source byte minus 2.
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
            sourceIndex++;
            int nextIndex = resultIndex + 1;
            if (resultIndex == 6) {
                return new String(result, 0);
            }
            byte read = source[sourceIndex];
            int step = seqCounterA + 113;
            seqCounterB = step % 128;
            if (step % 2 == 0) {
                resultIndex = nextIndex;
            } else {
                resultIndex = nextIndex;
            }
            value = -read + value - 2;
        }
    }
}
