package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManagerListener;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;

/**
 * Receives DRM agent service manager callbacks and hands each one to the playback manager's serial
 * thread pool, so associator state only changes on that pool, one task at a time, in posting
 * order.
 */
final class PlaybackManagerDRMAgentServiceManagerListenerImpl implements DRMAgentServiceManagerListener {
    private static final byte[] ENCODED = {17, -74, 21, 87, 75, 12, -81, 80, 9, -7, 2};
    private static int offsetBase = 105;
    /**
     * Held weakly so this listener does not keep the playback manager reachable. Once it is
     * collected, every callback only logs a warning and the event is dropped.
     */
    final WeakReference<PlaybackManager> managerReference;
    final DRMAgentServiceManager drmAgentServiceManager;

    static PlaybackManagerPlayerAgentAssociator asAssociator(DRMAgentServiceRequest request) {
        // Every request passed to these callbacks must be a PlaybackManagerPlayerAgentAssociator.
        // Any other type throws ClassCastException inside the posted task, not in the callback.
        return (PlaybackManagerPlayerAgentAssociator) request;
    }

    public PlaybackManagerDRMAgentServiceManagerListenerImpl(PlaybackManager manager, DRMAgentServiceManager serviceManager) {
        managerReference = new WeakReference<>(manager);
        drmAgentServiceManager = serviceManager;
    }

    @Override
    public final void onDrmAgentAssociated(final DRMAgentServiceRequest request, final DRMAgentService service) {
        PlaybackManager manager = this.managerReference.get();
        // The manager is gone, so nothing is posted and the request's state is left as it was.
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // The callback only posts the work. The associator is read and changed later on the
            // serial pool.
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$1(this, request, service, manager));
        }
    }

    @Override
    public final void onDrmAgentAssociationFailed(final DRMAgentServiceRequest request, final VSTBErrorInfo info) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$2(this, request, manager, info));
        }
    }

    @Override
    public final void onDrmAgentOpened(final DRMAgentServiceRequest request, Object object) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$3(this, request, manager));
        }
    }

    @Override
    public final void onDrmAgentWillClose(final DRMAgentServiceRequest request, final VSTBErrorInfo info, final FutureWaitHandler<Void> handler) {
        PlaybackManager manager = this.managerReference.get();
        // If the manager is gone, the wait handler is never handed on or completed here.
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$4(this, request, handler, manager,
                    info));
        }
    }

    @Override
    public final void onDrmAgentDisassociated(final DRMAgentServiceRequest request, final VSTBErrorInfo info) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$5(this, request, manager, info));
        }
    }

    @Override
    public final void onDrmAgentReloadRequired(final DRMAgentServiceRequest request) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$6(this, request, manager));
        }
    }

    @Override
    public final void onDrmAgentLicenseRequested(final DRMAgentServiceRequest request) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            // The manager is not passed in because the task only touches the associator's
            // controller handler.
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$7(this, request));
        }
    }

    @Override
    public final void onDrmAgentLicenseRetrieved(final DRMAgentServiceRequest request, MediaCacheItemState.LicenseState state) {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$8(this, request));
        }
    }

    @Override
    public final void onShutdown() {
        PlaybackManager manager = this.managerReference.get();
        if (manager == null) {
            CoreManager.aLog().w(PlaybackManager.class.getSimpleName() + decodeString().intern());
        } else {
            manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceManagerListenerImpl$9(this, manager));
        }
    }

    // Decodes the obfuscated log suffix from ENCODED.
    private static String decodeString() {
        // Builds an eight-byte string. The first byte is 32, and each later byte is the previous
        // one plus the next ENCODED entry minus 2, reading from index 4.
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
                // The high-byte constructor with 0 maps each byte to a char from 0 to 255,
                // whatever the platform charset.
                return new String(out, 0);
            }
            byte b = data[index];
            pos++;
            value = value + b - 2;
            index++;
        }
    }
}
