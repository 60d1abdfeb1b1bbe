/*
 * Tracks how one playback controller handler is linked to a player and a DRM agent service, and
 * acts as the request object for both, since it implements DRMAgentServiceRequest and
 * PlayerRequest. Context, item and view group lookups are forwarded to the controller handler
 * while it is attached, and return null once disassociatePlaybackControllerHandler has run. Each
 * "requested" flag marks a pending association and is cleared when the matching service or
 * interface is stored. Completion listeners and the shutdown handler are wrapped so that each one
 * clears its own field before delegating. toString combines all of this state into one diagnostic
 * line.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequest;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

@SuppressWarnings("synthetic-access")
public class PlaybackManagerPlayerAgentAssociator implements DRMAgentServiceRequest, PlayerRequest {

    /**
     * Snapshot of the controller's toString taken in the constructor, so toString can still name
     * the controller after the handler is detached.
     */
    private String controllerDescription;
    private PlaybackManagerControllerHandler controllerHandler;
    private PlayerInterface playerInterface;
    private DRMAgentService drmAgentService;
    /**
     * True while a player has been asked for but not yet delivered; setPlayerInterface resets it.
     */
    private boolean playerAssociationRequested;
    private boolean drmAgentAssociationRequested;
    private boolean shouldPreRequestLicense;
    private boolean swapping;
    private boolean temporary;
    private boolean shuttingDown;
    private DRMAgentPluginInterface drmAgentPluginInterface;
    private PlayerPluginInterface playerPluginInterface;

    /**
     * Reads the handler's controller only once, so any later change of controller does not update
     * controllerDescription.
     */
    public PlaybackManagerPlayerAgentAssociator(final PlaybackManagerControllerHandler controllerHandler) {
        PlaybackController controller = controllerHandler.getPlaybackController();
        if (controller != null) {
            this.controllerDescription = controller.toString();
        } else {
            // Without a controller, a fixed text from decodeString is stored in place of a
            // description.
            this.controllerDescription = decodeString((byte) encodedData[1], (byte) encodedData[70], (byte) (encodedData[70] & 0x59));
        }
        this.controllerHandler = controllerHandler;
        this.playerInterface = null;
        this.drmAgentService = null;
        this.playerAssociationRequested = false;
        this.drmAgentAssociationRequested = false;
        this.shouldPreRequestLicense = false;
        this.swapping = false;
        this.temporary = false;
        this.shuttingDown = false;
    }

    /**
     * Only drops the handler link; the player and DRM service references are kept, but forwarding
     * getters now return null and isActive returns false.
     */
    public void disassociatePlaybackControllerHandler() {
        this.controllerHandler = null;
    }

    public boolean isAssociatedWithPlaybackController() {
        return this.controllerHandler != null;
    }

    /**
     * Needs all three links; for example, a stored player and DRM service with a detached handler
     * still count as inactive.
     */
    public boolean isActive() {
        return this.controllerHandler != null && this.drmAgentService != null && this.playerInterface != null;
    }

    /**
     * Goes through getPlaybackController, so a missing handler and a missing controller both give
     * null rather than an exception.
     */
    @Override
    public Context getContext() {
        PlaybackController playbackController = this.getPlaybackController();
        return playbackController != null ? playbackController.getContext() : null;
    }

    public PlaybackController getPlaybackController() {
        PlaybackController returnValue = null;
        if (this.controllerHandler != null) {
            returnValue = this.controllerHandler.getPlaybackController();
        }
        return returnValue;
    }

    @Override
    public PlaybackItem getPlaybackItem() {
        PlaybackItem returnValue = null;
        if (this.controllerHandler != null) {
            returnValue = this.controllerHandler.getPlaybackItem();
        }
        return returnValue;
    }

    @Override
    public ViewGroup getPreparingViewGroup() {
        ViewGroup returnValue = null;
        if (this.controllerHandler != null) {
            returnValue = this.controllerHandler.getPreparingViewGroup();
        }
        return returnValue;
    }

    public PlaybackManagerControllerHandler getControllerHandler() {
        return this.controllerHandler;
    }

    public PlayerInterface getPlayerInterface() {
        return this.playerInterface;
    }

    /**
     * Storing the interface ends the pending request, so the flag is cleared even when null is
     * passed.
     */
    public void setPlayerInterface(final PlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
        this.playerAssociationRequested = false;
    }

    public boolean isPlayerAssociationRequested() {
        return this.playerAssociationRequested;
    }

    public void setPlayerAssociationRequested(final boolean playerAssociationRequested) {
        this.playerAssociationRequested = playerAssociationRequested;
    }

    public boolean isDRMAgentAssociationRequested() {
        return this.drmAgentAssociationRequested;
    }

    public void setDRMAgentAssociationRequested(final boolean drmAgentAssociationRequested) {
        this.drmAgentAssociationRequested = drmAgentAssociationRequested;
    }

    /**
     * Writes the same drmAgentAssociationRequested flag as setDRMAgentAssociationRequested, so the
     * two setters are interchangeable.
     */
    public void setDRMAgentPreparationRequested(final boolean drmAgentPreparationRequested) {
        this.drmAgentAssociationRequested = drmAgentPreparationRequested;
    }

    public DRMAgentService getDRMAgentService() {
        return this.drmAgentService;
    }

    /**
     * Like setPlayerInterface, storing a service clears the pending DRM request flag.
     */
    public void setDRMAgentService(final DRMAgentService drmAgentService) {
        this.drmAgentService = drmAgentService;
        this.drmAgentAssociationRequested = false;
    }

    /**
     * Holds the one-shot wrapper built by setDrmAgentShutdownWaitHandler, not the caller's handler
     * itself.
     */
    FutureWaitHandler<Void> shutdownWaitHandler;

    GenericFutureListener<Void, VSTBErrorInfo> initializationCompleteListener;

    public GenericFutureListener<Void, VSTBErrorInfo> getInitializationCompleteCallbackListener() {
        return this.initializationCompleteListener;
    }

    public void setInitializationCompleteCallbackListener(final GenericFutureListener<Void, VSTBErrorInfo> listener) {
        // The field is cleared before delegating, so the getter returns null after the first
        // callback, and a new listener installed from inside the caller's callback is not
        // overwritten.
        this.initializationCompleteListener = new GenericFutureListener<Void, VSTBErrorInfo>() {

            @Override
            public void onError(final Object source, final VSTBErrorInfo errorInfo) {
                PlaybackManagerPlayerAgentAssociator.this.initializationCompleteListener = null;
                listener.onError(source, errorInfo);
            }

            @Override
            public void onSuccess(final Object source, final Void result) throws Exception {
                PlaybackManagerPlayerAgentAssociator.this.initializationCompleteListener = null;
                listener.onSuccess(source, result);
            }
        };
    }

    GenericFutureListener<Void, VSTBErrorInfo> preparationCompleteListener;

    public GenericFutureListener<Void, VSTBErrorInfo> getPreparationCompleteCallbackListener() {
        return this.preparationCompleteListener;
    }

    public void setPreparationCompleteCallbackListener(final GenericFutureListener<Void, VSTBErrorInfo> listener) {
        // Same one-shot wrapping as the initialization listener, applied to preparation
        // completion.
        this.preparationCompleteListener = new GenericFutureListener<Void, VSTBErrorInfo>() {

            @Override
            public void onError(final Object source, final VSTBErrorInfo errorInfo) {
                PlaybackManagerPlayerAgentAssociator.this.preparationCompleteListener = null;
                listener.onError(source, errorInfo);
            }

            @Override
            public void onSuccess(final Object source, final Void result) throws Exception {
                PlaybackManagerPlayerAgentAssociator.this.preparationCompleteListener = null;
                listener.onSuccess(source, result);
            }
        };
    }

    public void setDrmAgentShutdownWaitHandler(final FutureWaitHandler<Void> handler) {
        // The result is ignored and null is passed on, which for Void carries no loss; the field
        // is cleared first, so a handler fires through this wrapper at most once per set.
        this.shutdownWaitHandler = new FutureWaitHandler<Void>() {

            @Override
            public void complete(final Void result) {
                PlaybackManagerPlayerAgentAssociator.this.shutdownWaitHandler = null;
                handler.complete(null);
            }
        };
    }

    public FutureWaitHandler<Void> getDrmAgentshutdownWaitHandler() {
        return this.shutdownWaitHandler;
    }

    public boolean isSwapping() {
        return this.swapping;
    }

    public void setSwapping(final boolean swapping) {
        this.swapping = swapping;
    }

    public void setTemporaryObject(final boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isTemporary() {
        return this.temporary;
    }

    public boolean isShuttingDown() {
        return this.shuttingDown;
    }

    public void setIsShuttingDown(final boolean shuttingDown) {
        this.shuttingDown = shuttingDown;
    }

    @Override
    public boolean getShouldPreRequestLicense() {
        return this.shouldPreRequestLicense;
    }

    public void setPreRequestLicense(final boolean shouldPreRequestLicense) {
        this.shouldPreRequestLicense = shouldPreRequestLicense;
    }

    public DRMAgentPluginInterface getDRMAgentPluginInterface() {
        return this.drmAgentPluginInterface;
    }

    public void setDRMAgentPluginInterface(final DRMAgentPluginInterface drmAgentPluginInterface) {
        this.drmAgentPluginInterface = drmAgentPluginInterface;
    }

    @Override
    public PlayerPluginInterface getPlayerPluginInterface() {
        return this.playerPluginInterface;
    }

    public void setPlayerPluginInterface(final PlayerPluginInterface playerPluginInterface) {
        this.playerPluginInterface = playerPluginInterface;
    }

    @Override
    public String toString() {
        // Starts with the simple class name and identity hash, so two associators with equal parts
        // can still be told apart in logs.
        StringBuilder returnValue = new StringBuilder().append(this.getClass().getSimpleName())
                .append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[10]))).append(System.identityHashCode(this)).append(decodeString((short) 39, (byte) encodedData[1], (byte) encodedData[34]));
        PlaybackController controller = this.getPlaybackController();
        // Maps a present controller to 27 and a missing one to 73; 27 has no case of its own and
        // falls into default.
        switch (controller != null ? 27 : 73) {
            default :
                returnValue.append(controller).append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[72])));
                break;
            case 73 :
                // With no controller reachable, the description captured at construction is
                // printed after a fixed prefix.
                returnValue.append(decodeString((short) 34, (byte) (-encodedData[71]), (byte) (keyMask & 0x3b))).append(this.controllerDescription).append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[72])));
                break;
        }
        if (this.drmAgentService != null) {
            returnValue.append(this.drmAgentService).append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[72])));
        } else {
            // With no DRM service, one of two fixed texts is chosen by
            // drmAgentAssociationRequested, separating pending from never-requested.
            returnValue.append(this.drmAgentAssociationRequested ? decodeString((byte) (keyMask & 0x36), (byte) ((byte) (keyMask & 0x36) + 1), (byte) (-encodedData[7])) : decodeString((byte) (keyMask & 0x3e), (byte) (-encodedData[33]), (byte) (-encodedData[7]))).append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[72])));
        }
        if (this.playerInterface != null) {
            returnValue.append(this.playerInterface).append(decodeString((short) 39, (byte) encodedData[1], (byte) encodedData[1]));
        } else {
            // Same pending/not-requested choice as the DRM segment, driven by
            // playerAssociationRequested.
            returnValue.append(this.playerAssociationRequested ? decodeString((byte) (keyMask & 0x37), 45, (byte) (-encodedData[7])) : decodeString((byte) (-encodedData[10]), (byte) (encodedData[1]), (byte) (-encodedData[7]))).append(decodeString((short) 39, (byte) encodedData[1], (byte) (-encodedData[72])));
        }
        return returnValue.toString();
    }
    /**
     * Byte table read by decodeString; the offsets passed by callers index into it, so changing
     * any byte alters every string whose range covers it.
     */
    private static final byte[] encodedData = { 65, 0, 83, 86, -43, -38, 74, -53, -33, 6, -29, 15, -18, 68, -43, -38, 74, -56, -23, -18, -9, 8, 1, -7, 55, -47, -24, -17, -9, 11, -19, -6, 6, -10, 2, 66, -56, -23, -18, -9, 8, 1, -7, 55, -6, -1, -8, 31, -13, -47, -24, -17, -9, 11, -19, -6, 6, -10, 2, 66, -53, -33, 6, -29, 15, -18, 68, -38, -1, -8, 63, -40, -49, -4, -11, -3, -2, -2, -5, 2, -18, 77, -56, -23, -14, -11, 79, -18, 8, -52, -24, -13, 0, -3, -22, 79, -78, -15, 78, -78, -10, -13, 16, -16, -2, 0 };
    /**
     * Mutable static that some call sites mask to derive decodeString arguments; changing it
     * changes those strings.
     */
    private static int keyMask = 93;

    // Builds a string of (40 - count) characters; each character is derived from the
    // previous one and the next byte of encodedData starting at offset + 4.
    private static String decodeString(short count, int offset, short key) {
        // count must be at most 39: count 39 gives a one-character string that reads no table
        // bytes, while count 40 gives a zero-length buffer and buffer[0] throws.
        int length = 40 - count;
        byte[] data = encodedData;
        // The first character is 93 minus key; for example, count 34 gives length 6 and reads the
        // five table bytes from offset + 4 to offset + 8.
        int value = 93 - key;
        int index = offset + 4;
        byte[] buffer = new byte[length];
        int last = length - 1;
        int i = 0;
        while (true) {
            buffer[i] = (byte) value;
            if (i == last) {
                // The deprecated hibyte constructor with hibyte 0 maps each byte to the char of
                // its unsigned value, and intern returns one shared instance per distinct text.
                return new String(buffer, 0).intern();
            }
            // Runs in int and may leave byte range; the store into buffer keeps only the low 8
            // bits, and the loop returns before index moves past the last byte it needs.
            value = value - data[index] - 5;
            index++;
            i++;
        }
    }

}
