package com.ixletor.vstb.hidden.player.v4.manager.agent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;

/**
 * Holds the manager only weakly, so a pending plugin callback does not keep it reachable. The
 * tracker is held strongly.
 */
final class DRMAgentPluginServiceListenerImpl implements DRMAgentPluginInterface.DRMAgentPluginServiceListener {
    private static final byte[] encodedBytes = {47, 57, -22, 100, -12, 81, -80, -9, 7, -2};
    private static int seed = 250;
    final WeakReference<DRMAgentServiceManager> managerRef;
    final DRMAgentServiceStateTracker stateTracker;

    /**
     * marker is unused. It only gives this constructor a different signature from the private one.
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
        DRMAgentServiceManager dRMAgentServiceManager = this.managerRef.get();
        // If the manager has been collected, the event is logged as a warning and dropped.
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
            return;
        }
        // The handling runs later on the manager's thread pool, not inside this callback.
        dRMAgentServiceManager.threadPool.post(new DRMAgentServiceManager$DRMAgentPluginServiceListenerImpl$1(this, this, service));
    }

    @Override
    public final void onServiceFailed(PluginAgentErrorInfo pluginAgentErrorInfo) {
        DRMAgentServiceManager dRMAgentServiceManager = this.managerRef.get();
        if (dRMAgentServiceManager == null) {
            CoreManager.aLog().w(DRMAgentServiceManager.class.getSimpleName() + decodeString((short) -1).intern());
            return;
        }
        dRMAgentServiceManager.threadPool.post(new DRMAgentServiceManager$DRMAgentPluginServiceListenerImpl$2(this, this, pluginAgentErrorInfo));
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(short offset) {
        // Builds seven bytes. The first is 105, and each next one is the previous minus the source
        // byte minus 2, cut to a byte. Callers pass -1, so reads cover indices 4 through 9, the
        // last six entries.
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
}
