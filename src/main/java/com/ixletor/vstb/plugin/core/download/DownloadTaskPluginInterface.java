package com.ixletor.vstb.plugin.core.download;

import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

/**
 * Allows for managing a CacheItem and interacting with the plugin.  This asks the plugin to
 * interact with the task.  It interacts with the given task.
 *
 */
public interface DownloadTaskPluginInterface {
    /**
     * When this task is paused, a call to this will be invoked.  This will ask the plugin to
     * manage the state of this download and place it in pause mode.  It can continue the download
     * at a later time.
     *
     * If the download items are many, this should be invoked in a different thread otherwise it
     * will block the action of the different task and the listeners will be blocked.
     *
     * If the item has been cancelled, it can not be paused and should get ignored.
     */
    void pause();

    /**
     * When this task is resumed, a call to this will be invoked.  This will ask the plugin to
     * manage the state of the download and resume it.
     *
     * If the download items are many, this should be invoked in a different thread otherwise it
     * will block the action of the different task and the listeners will be blocked.
     *
     * If the item has been cancelled it cannot be resumed.
     */
    void start();

    /**
     * When this task is cancelled, a cancel request will need to be made to the plugin.
     *
     * If the download items are many, this should be invoked in a different thread otherwise it
     * will block the action of the different task and the listeners will be blocked.
     * Once the task is cancelled, it cannot be started again or resumed.
     */
    void cancel();

    /**
     * When this task is no longer needed, ensure that all resources are cleaned up.
     */
    void cleanup();

    /**
     * Gets the progress of the given download.  This value will be a range between 0 and 1.  If
     * the downloader in the plugin can not support the value, the value can be 0 or 1.
     *
     * @return A percentage of download.  The range shall be 0 - 1.  <br>
     *         0 means there are no download bytes available, but the downloader can provide
     *         updates.<br>
     *         1 means that the downloader provides completed values and it is complete.
     */
    float getProgress();

    /**
     * A cached bytes value.  This value represents the amount of bytes that have been downloaded.
     * If this plugin can not support this value, it should send the value as UNKNOWN_FILE_SIZE_VALUE
     *
     * @return Cached bytes used by the download task.
     */
    long getCachedBytes();

    /**
     * Returns the listener that the plugin communicates with
     *
     * @return The listener for responses
     */
    DownloaderTaskPluginListener getListener();

    /**
     * Sets the listener that the plugin will need to communicate with
     *
     * @param downloaderTaskPluginListener Listener for responses
     */
    void setListener(DownloaderTaskPluginListener downloaderTaskPluginListener);

    /**
     * The downloader task plugin used to communicate with the caching library.
     */
    interface DownloaderTaskPluginListener
    {

        /**
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         * Progress has been updated on the download.  The size must be provided so that the cache
         * download item can know the size of the file.  Percentage completed value must match
         * with what the bytes downloaded represents.
         *
         * @param cachedBytes Number of bytes downloaded.  If the downloader can not determine
         *                    value, then UNKNOWN_FILE_SIZE_VALUE can be sent.
         * @param progress A percentage of download.  The range shall be 0 - 1.
         */
        void onProgressUpdated(long cachedBytes, float progress);

        /**
         * On the suspend of downloading data, this will notify the caching library what state the
         * task is in.  This is to notify the library that the item has been paused and is ready
         * to be managed by the caching library
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onSuspeneded();

        /**
         * On the active downloading of data, this will notify the caching library what state the
         * task is in.  This is to notify the caching library that the task is active and is
         * downloading data.  Once this is invoked, a pause call back should be expected.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onActive();

        /**
         * On the complete download of data, this notifies the caching library that the task has
         * been completed and will not do any more.  This will notify the caching library that it
         * is in a complete state.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onComplete();

        /**
         * On the partial download of data, this notifies the caching library that a small portion
         * of the download is there, however more can be done from this point.  The downloader can
         * give another state until before it needs to notify the caching library that it is in a
         * paused state.  This is different than a pause because the downloader is not in a
         * paused state and can download data.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         *
         * If there is a need to not create duplicate calls, then set a boolean internally and
         * ensure that this can make the call only if called or not.  Remove the boolean once the
         * call has been made.
         */
        void onPartialContentAvailable();

        /**
         * On a resume action, this will notify the listener and the state after a resume.  If the
         * download is no longer active (failed, no memory, cancelled), it will be resumable.  If
         * it is still downloading, then nothing would happen.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onResumable();

        /**
         * On a cancelled action, this will notify the listener and the state of the cached
         * download item.  This will ensure that cached item is in the same state as the downloader.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onCancelled();

        /**
         * On a not active action, this will notify the listener and the state of the cached
         * download item.  At this action, the VSTB library is in a paused state, but it is
         * been asked to start again.  This action should only be called in a failure to start
         * state.  The downloader plugin has to queue the task and place it in a queue.
         * onActive is the real action and should be treated as that.
         *
         * If this fails, it's important to notify the caller that it will need to be notified
         * later.
         *
         * NOTE: TODO:  This method needs to be called from a different thread.  The calls must be
         * serialized.
         */
        void onNotActive(PluginDownloaderErrorInfo errorInfo);
    }
}
