/*
 * Handles the outcome of initializing a player swap by posting a follow-up task to the manager's
 * serial thread pool. On success, SwapInitializedRunnable tells the controller handler that the
 * media authentication refresh is complete, but only when the item carries an authentication
 * object. It then asks the manager to prepare the DRM agent for the associator. On failure,
 * SwapFailedRunnable logs the error and releases the associator with that same error info. Both
 * runnables reach the manager and the associator through their owning listener.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/*package*/ class PlayerSwapInitializationListener implements GenericFutureListener<Void, VSTBErrorInfo> {
    
    @Override
    public void onSuccess(Object sender, Void result) {
        // The work runs as a task of serialThreadPool, and the sender argument is not used.
        this.manager.serialThreadPool.post(new SwapInitializedRunnable(this));
    }
    
    @Override
    public void onError(Object sender, VSTBErrorInfo errorInfo) {
        this.manager.serialThreadPool.post(new SwapFailedRunnable(this, errorInfo));
    }
    
    /*package*/ PlayerSwapInitializationListener(PlaybackManager manager, PlaybackManagerPlayerAgentAssociator associator) {
        this.manager = manager;
        this.associator = associator;
    }
    
    /*package*/ final PlaybackManager manager;
    /*package*/ final PlaybackManagerPlayerAgentAssociator associator;

    /**
     * Success follow-up, run on the serial pool and holding only its owning listener.
     */
    static class SwapInitializedRunnable
        implements Runnable
    {
        SwapInitializedRunnable(PlayerSwapInitializationListener owner) {
                this.owner = owner;
        }
        final PlayerSwapInitializationListener owner;

        @Override
        public void run()
        {
            PlaybackManagerControllerHandler controllerHandler = this.owner.associator.getControllerHandler();
            // The chained getters need the associator to still have a playback item and item core
            // when this runs.
            if (this.owner.associator.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject() != null)
                controllerHandler.notifyMediaAuthenticationRefreshComplete();
            // The DRM agent is prepared whether or not an authentication refresh was signalled.
            PlaybackManager.prepareDrmAgent(this.owner.manager, this.owner.associator);
        }
    }

    /*package*/ static class SwapFailedRunnable implements Runnable {

        /**
         * The error from onError, used both in the log line and as the release reason.
         */
        final VSTBErrorInfo errorInfo;

        SwapFailedRunnable(PlayerSwapInitializationListener _owner, VSTBErrorInfo errorInfo) {
            this.owner = _owner;
            this.errorInfo = errorInfo;
        }

        private static int cursor = 0x0;
        private static int cursorStep = 0x1;

        /**
         * Logs the failure, then releases the owner's associator with the same error info. It runs on
         * the manager's serial pool, because PlayerSwapInitializationListener.onError posts it there.
         */
        @Override
        public void run() {
            ILogger logger = CoreManager.aLog();
            byte base = (byte)(encodedStrings[5] - 1);
            byte offset = encodedStrings[44];
            // The error info is appended after the decoded prefix before logging.
            logger.e(decodeString(base, offset, (byte)(offset + 1)).intern() + this.errorInfo);
            this.owner.manager.releaseAssociator(this.owner.associator, this.errorInfo);
        }

        // Decodes an obfuscated string stored in encodedStrings.
        private static String decodeString(short base, int offset, short seed) {
            int index = -1;
            byte[] data = encodedStrings;
            int value = 69 - seed * 3;
            int position = offset + 4;
            // Output length is 61 - 4 * base, reading starts one byte after offset + 4, and the
            // first byte is 69 - 3 * seed; for example, base 10 gives 21 bytes.
            int length = 61 - base * 4;
            byte[] result = new byte[length];
            int last = length - 1;
            if (data == null) {
                int step = cursor + 91;
                cursorStep = step % 128;
                value = -last + position + 1;
            }
            while (true) {
                index++;
                result[index] = (byte)value;
                position++;
                if (index == last) {
                    return new String(result, 0);
                }
                // Each next byte is the previous value minus the next table byte plus 1.
                value = -data[position] + value + 1;
            }
        }

        private static final byte[] encodedStrings = {91, -74, 63, 105, -44, 1, 4, -2, 83, -40, -36, 6, -10, 12, 9, -18, 12, -4, 8, 72, -40, -36, 6, -10, 12, 9, -10, 4, -16, 26, -18, 12, -5, 2, 79, -78, 10, 71, -47, -27, 12, -23, 24, 2, -1, -7, 41, -43, 2, -5, 3, 4, 4, 1, 8, -12, 83, -67, -16, 17, 70, -83, 6, 80};
        private static int keyOffset = 151;
        /*package*/ final PlayerSwapInitializationListener owner;
    }
}
