package com.ixletor.vstb.hidden.download.v3.core;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.hidden.download.v3.DownloadTaskListener;
import com.ixletor.vstb.hidden.download.v3.DownloadTaskListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.state.DownloadedState;
import com.ixletor.vstb.hidden.download.v3.core.state.FailedState;
import com.ixletor.vstb.hidden.download.v3.core.state.PausedState;
import com.ixletor.vstb.hidden.download.v3.core.state.QueuedState;
import com.ixletor.vstb.hidden.download.v3.core.state.TaskState;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface.DownloaderTaskPluginListener;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

/**
 * Main class encapsulate all the pieces of download target.
 * 
 */
public class DownloadTask implements IDownloadTask {

    private static int decodeCounter = 0;
    private static int decodeState = 1;
    // Encoded string table read by decodeString
    private static final byte[] STRING_TABLE = {46, -33, -31, -93, -10, -17, 4, 5, -5, 7, 45, 26, -36, -43, -8, 9, 2, -3, 14, -3,
            68, -84, 19, -18, 8, 75, -67, -15, 13, 4, -19, 15, 1, 68, -70, -9, -3, 82, -65, 65, -67, -12, 2, -3, 4, 7,
            -15, 15, 1, 68, -68, -11, -8, 9, 2, -3, 14, -3, -33, 19, -17, -2, 84, -82, 13, -12, -4, 16, -14, -1, 84,
            -70, -9, -3, 82, -10, -17, 4, 5, -5, 7, 45, 26, -36, -43, -8, 9, 2, -3, 14, -3, 68, -52, -13, -18, 8, 75,
            -67, -15, 13, 4, -19, 15, 1, 68, -70, -12, 3, 2, 77, -73, -5, -8, 21, -11, 3, 5, 68, -83, -1, 19, -19, 15,
            43, 26, -17, -20, 2, 14, 69, -82, 13, -12, -4, 16, -14, -1, 84, -70, -9, -3, 82, -13, 0, 13, -33, -50, 0,
            -2, 8, 4, -5, 7, 71, -49, -36, 16, -16, 16, 1, 68, -51, -33, 19, -19, 15, -34, 2, 3, 11, -9, 10, 68, -82,
            13, -12, -4, 16, -14, -1, 84, -70, -9, -3, 82, -30, -13, 11, -2, -7, 76, -82, 13, -12, -4, 16, -14, -1, 84,
            -70, -9, -3, 82, -84, 19, -18, 8, -51, -33, 19, -19, 15, 43, 26, -27, 42};
    private static int stringOffsetBase = 81;

    private final DownloadTaskListenerModel<DownloadTaskListener> listenerModel = new DownloadTaskListenerModel<DownloadTaskListener>();
    private final CacheItemInternal cacheItem;
    private final DownloadTaskPluginInterface mPlugin;

    private boolean watchForSuspend;
    private TaskState mState;

    protected Postable mWorkerHandler = null;

    private NetworkStatus mNwkStatus;

    private String userId;

    /**
     * Creates the download task using the specified metadata for the target and download vehicle.
     * 
     * @param cacheItemInternal
     *            The cache item to download
     * @param dtpi
     *            The plugin to set the download task plugin
     * @param workerHandler
     *            The handler used for listener callbacks
     */
    public DownloadTask(final CacheItemInternal cacheItemInternal, final DownloadTaskPluginInterface dtpi, final Postable workerHandler) {

        // Fields are assigned before the state switch so they are already set when each state
        // object receives this.
        cacheItem = cacheItemInternal;
        mWorkerHandler = workerHandler;
        // Listener callbacks are posted through the same Postable that getWorkerHandler returns.
        listenerModel.setCallbackHandler(workerHandler);
        mPlugin = dtpi;

        watchForSuspend = false;
        // The initial TaskState mirrors the cache item's state. Downloading, Missing and Deleted
        // log a warning with the state name and restart as queued.
        switch (cacheItemInternal.getState()) {
        case Downloaded:
            CoreManager.aLog().w(decodeString((short) STRING_TABLE[143], (byte) -STRING_TABLE[92], (byte) STRING_TABLE[143]));
            mState = new DownloadedState(this);
            break;
        case Downloading:
        case Missing:
        case Deleted:
            {
                ILogger logger = CoreManager.aLog();
                String prefix = decodeString((short) STRING_TABLE[153], 48, (byte) STRING_TABLE[143]);
                String stateName = cacheItemInternal.getState().toString();
                byte seed = (byte) (STRING_TABLE[113] + 1);
                logger.w(prefix + stateName + decodeString((short) 138, seed, (byte) (seed | 0x21)));
            }
            // falls through: these states are created as queued
        case Queued:
            mState = new QueuedState(this);
            break;
        case Paused:
            mState = new PausedState(this);
            break;
        case Failed:
            mState = new FailedState(this);
            break;
        // Any other state leaves mState null until setTaskState runs. start, pause, suspend,
        // cancel, getCachedState, toString and internal_notify_failure all dereference it.
        default:
            break;
        }
    }

    /**
     * Setter for the task state.
     * 
     * @param state
     *            state for the task
     */
    public void setTaskState(final TaskState state){
        mState = state;
    }

    /**
     * Getter for the task state.
     * 
     * @return TaskState
     */
    public TaskState getTaskState(){
        return mState;
    }

    /**
     * Returns current cached state which represents current state of download task.
     * 
     * @return the cached state of the task
     */
    public CachedState getCachedState() {
        return mState.getCachedState();
    }

    /**
     * Getter for the download listener.
     * 
     * @return Download task listener.
     */
    public DownloadTaskListener getDownloadTaskListener() {
        return listenerModel;
    }

    /**
     * Sets the plugin call back listener.
     * 
     * @param listener
     *            Plugin callback listener
     */
    public void setPluginListener(final DownloaderTaskPluginListener listener) {
        mPlugin.setListener(listener);
    }

    /**
     * Gets the current network connection Status
     * 
     * @return Network status
     */
    public NetworkStatus getNetworkStatus() {
        return mNwkStatus;
    }

    /**
     * Getter for the worker thread handler.
     * 
     * @return worker thread handler
     */
    public Postable getWorkerHandler() {
        return mWorkerHandler;
    }

    /**
     * Retrieves plugin download vehicle associated with this Download Task.
     * 
     * @return Download vehicle
     */
    public DownloadTaskPluginInterface getPlugin() {
        return mPlugin;
    }

    /**
     * Getter for the userId.
     * 
     * @return User ID
     */
    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Setter for User ID
     */
    public void setUserId(final String id) {
        this.userId = id;
    }

    public DownloadSuspendReason getDownloadSuspendReason() {
        return suspendReason;
    }

    public void setDownloadSuspendReason(DownloadSuspendReason suspendReason) {
        this.suspendReason = suspendReason;
    }

    /**
     * Defaults to UNKNOWN_REASON. setDownloadSuspendReason also accepts null.
     */
    private DownloadSuspendReason suspendReason = DownloadSuspendReason.UNKNOWN_REASON;

    /**
     * Adds download listener.
     * 
     * @param listener
     *            Listener to be added
     */
    public void addListener(final DownloadTaskListener listener) {
        listenerModel.addListener(listener);
    }

    /**
     * Removes download listener.
     * 
     * @param listener
     *            Listener to be removed
     */
    public void removeListener(final DownloadTaskListener listener) {
        listenerModel.removeListener(listener);
    }

    private Object context = null;

    public Object getContext() {
        return context;
    }

    public void setContext(final Object context) {
        this.context = context;
    }

    /**
     * Only stores the flag; this class reads it back solely through isInternallySuspended.
     */
    public void setInternallySuspended(final boolean shouldWatchForSuspend) {
        watchForSuspend = shouldWatchForSuspend;
    }

    public boolean isInternallySuspended() {
        return watchForSuspend;
    }

    /**
     * Progress and cached bytes come live from the plugin, not from the progress stored in the
     * cache item's DownloadStatus.
     */
    public float getProgress() {
        return mPlugin.getProgress();
    }

    public long getCachedBytes() {
        return mPlugin.getCachedBytes();
    }

    /**
     * Getter for the cache item.
     * 
     * @return cache item
     */
    @Override
    public CacheItemInternal getCacheItem() {
        return cacheItem;
    }

    /**
     * Returns the download policy of the cache item, setting a default one if none is set.
     */
    public DownloadPolicy getDownloadPolicy() {
        // A null policy is replaced by a default one stored back in the cache item's status, so
        // later calls and that status's JSON see the same instance.
        if (cacheItem.getDownloadStatus().getDownloadPolicy() == null) {
            cacheItem.getDownloadStatus().setDownloadPolicy(new DownloadPolicy());
        }
        return cacheItem.getDownloadStatus().getDownloadPolicy();
    }

    /**
     * Sets the download policy of the cache item.
     */
    public void setDownloadPolicy(final DownloadPolicy downloadPolicy) {
        // May store null, and the next getDownloadPolicy call then replaces it with a default.
        cacheItem.getDownloadStatus().setDownloadPolicy(downloadPolicy);
    }

    /**
     * start the download.
     */
    public void start() {
        // The status message is built but never logged
        StringBuilder message = new StringBuilder().append(decodeString((short) 54, (byte) STRING_TABLE[31], (byte) STRING_TABLE[6])).append(this);
        byte seed = (byte) STRING_TABLE[16];
        message.append(decodeString((short) 199, seed, (byte) (seed | 0x35)));
        // What happens depends on the current TaskState. The internal_ methods below go straight
        // to the plugin and skip the state.
        mState.start();
    }

    /**
     * Pause the download.
     */
    public void pause() {
        // The status message is built but never logged
        StringBuilder message = new StringBuilder().append(decodeString((short) (stringOffsetBase | 0x28), (byte) STRING_TABLE[31], (byte) STRING_TABLE[9]))
                .append(this);
        byte seed = (byte) STRING_TABLE[16];
        message.append(decodeString((short) 199, seed, (byte) (seed | 0x35)));
        mState.pause();
    }

    /**
     * Suspend the download.
     */
    public void suspend() {
        // The status message is built but never logged
        StringBuilder message = new StringBuilder().append(decodeString((short) (stringOffsetBase << 1), (byte) -STRING_TABLE[5], (byte) STRING_TABLE[6]))
                .append(this);
        byte seed = (byte) STRING_TABLE[16];
        message.append(decodeString((short) 199, seed, (byte) (seed | 0x35)));
        mState.suspend();
    }

    /**
     * Cancel the download.
     */
    public void cancel() {
        // The status message is built but never logged
        StringBuilder message = new StringBuilder().append(decodeString((short) 181, (byte) STRING_TABLE[67], (byte) -STRING_TABLE[126])).append(this);
        byte seed = (byte) STRING_TABLE[16];
        message.append(decodeString((short) 199, seed, (byte) (seed | 0x35)));
        mState.cancel();
    }

    /**
     * clean the download task.
     */
    public void cleanup() {
        // Goes straight to the plugin, whatever the current state.
        internal_cleanup();
    }

    /**
     * Stack up the current network connection Status Information to be accessed during downloading
     * 
     * @param status
     *            Network connection information
     */
    public void setNetworkStatus(final NetworkStatus status) {
        mNwkStatus = status;
    }

    @Override
    public String toString() {
        String base = super.toString();
        String cacheIdLabel = decodeString((short) 210, (byte) STRING_TABLE[143], (byte) STRING_TABLE[18]);
        String cacheId = getCacheItem().getCacheId();
        byte seed = (byte) STRING_TABLE[7];
        // Needs a non-null mState, since getCachedState reads from it.
        return base + cacheIdLabel + cacheId + decodeString((short) 203, seed, (byte) (seed | 0x32)) + getCachedState();
    }

    // Internal operations delegated to the plugin
    protected DownloadTaskPluginInterface getPluginImpl() {
        return mPlugin;
    }

    public void internal_start() {
        mPlugin.start();
    }

    public void internal_pause() {
        mPlugin.pause();
    }

    public void internal_cancel() {
        mPlugin.cancel();
    }

    public void internal_cleanup() {
        mPlugin.cleanup();
    }

    public void internal_notify_failure(final PluginDownloaderErrorInfo errorInfo) {
    	// The failure is handed to the current state, and this method changes no state itself.
    	mState.onNotActive(errorInfo);

    }

    // Decodes a string from STRING_TABLE
    private static String decodeString(short offset, int lengthKey, short seed) {
        byte[] table = STRING_TABLE;
        int length = lengthKey + 3;
        // The first byte depends only on the seed. Each later byte subtracts one table entry from
        // the previous value, kept to its low 8 bits when stored.
        int current = 87 - seed;
        int index = offset + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            current += -last;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) current;
            if (pos == last) {
                // A high byte of 0 maps each byte to a char from 0 to 255. intern returns one
                // shared instance per distinct string.
                return new String(out, 0).intern();
            }
            // Unlike the decoder in DownloadStatusInternal, the entry is read before index
            // advances, so the first one used is offset + 4 and no extra 2 is subtracted.
            byte delta = table[index];
            pos++;
            int next = decodeCounter + 71;
            decodeState = next % 128;
            if (next % 2 == 0) {
            }
            current += -delta;
            index++;
        }
    }
}
