/*
 * Forwards each MediaDownloadManager operation to a service reached through a bound connection
 * holder, and supplies fixed fallback behaviour when that connection is not up. Every public
 * method is synchronized, and most first ask the holder whether it is connected. If it is, simple
 * setters and getters call the manager object inside the service directly, while queue, item and
 * rights operations are wrapped, with the caller's callback, into request objects handed to the
 * service's intent channel. If it is not, the method logs an error, reports an invalid-state error
 * or a null completion to any callback, and returns a fixed default. Log and error texts are built
 * at run time by decodeString from a static byte table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.InstanceCache;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.media.IMediaDownloadPluginSelector;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.EnqueueDownloadRequest;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PauseDownload;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeAllItems;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeAllItemsGlobally;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeAllRights;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeContent;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeItem;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeItemGlobally;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.PurgeItemRights;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RefreshRights;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RemoveAllItems;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RemoveItem;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RequestAllCachedItems;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RequestDownloadedItems;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RequestMediaCacheItemState;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RequestMediaDownloadDetails;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.RequestQueuedItems;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.ResumeDownload;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.StartDownloadQueue;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.StopDownloadQueue;
import com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * A proxy to the {@link MediaDownloadManagerService}.
 * 
 */
public class MediaDownloadManagerProxy implements MediaDownloadManager {

    /**
     * Set once in the constructor and never reassigned. Every method reads its connected state,
     * and getVstbService fetches the service object from it.
     */
    private final BoundServiceConnection serviceHolder;

    /**
     * decodeString walks this table, subtracting successive entries to build each string. Callers
     * also pick single entries by index as decodeString arguments, so editing or reordering any
     * entry changes the decoded texts.
     */
    private static final byte[] encodedStrings = {12, 110, 116, 8, 1, -3, 16, 32, -53, -20, -15, -6, 11, 4, -4, 67, -75, -12, 81,
            -80, -3, -7, 82, -84, -5, 5, -2, 3, -7, 5, 69, -17, 13, -85, 9, -15, -1, -2, 9, -7, 5, 69, -70, -13, -10, 7,
            1, -3, 16, 32, -46, -31, 5, -18, 15, -19, -9, 87, -75, -12, 81, -80, -3, -7, 82, -84, -5, 5, -2, 3, -7, 5,
            -29, -10, -5, 5, -1, 66, -86, 3, 77, -53, -40, 9, 9, -7, -12, 1, -1, -3, -8, 0, 5, -15, 87, -36, -41, -7, 8,
            66, -86, 3, 77, -85, 12, -15, -6, 11, 4, -4, -35, 17, -21, 13, 41, 11, -14, -6, 14, -16, -3, 82, -70, -13,
            -10, 7, 0, -5, 12, -5, 66, -70, -3, -17, 17, -10, -5, -9, 69, 10, -75, -13, 13, -10, 46, 22, -80, 0, -17,
            82, -71, -11, -5, -6, 14, -18, 14, 67, -70, -13, -10, 7, 0, -5, 12, -5, 66, -84, 11, -14, -6, 14, -16, -3,
            53, 22, -80};

    /**
     * Static and non-final, but only ever read in this class. Callers mask it with different
     * constants to form decodeString's length argument and, in the error logs, its index argument.
     */
    private static int keySeed = 191;

    // Rolling counters updated on the fallback paths and while decoding strings.
    private static int flowStateA = 0;

    /**
     * Starts at 1 while flowStateA starts at 0. Each update sets one counter to the other plus a
     * positive constant, modulo 128, so both stay within 0..127.
     */
    private static int flowStateB = 1;

    /**
     * Instantiates a new media download manager proxy.
     */
    public MediaDownloadManagerProxy() {
        // The holder comes from InstanceCache with a null argument; it is bound below, without
        // waiting for the connection.
        this.serviceHolder = InstanceCache.getInstance(null);
        // An unbound holder only produces a warning here, which is logged through a different
        // decodeString argument triple than the error logs use.
        if (!this.serviceHolder.isBound()) {
            CoreManager.aLog().w(decodeString((byte) ((byte) keySeed & 0x61), (short) (-encodedStrings[0x10]), (byte) encodedStrings[0x5b]));
        }
        // Runs whether or not the holder reported bound. Until the holder reports connected, every
        // method that checks isConnected takes its fallback branch.
        this.serviceHolder.bind();
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#setPluginSelector(com. quickplay.vstb.exposed.download.v3.media.IMediaDownloadPluginSelector)
     */
    @Override
    public synchronized void setPluginSelector(IMediaDownloadPluginSelector mediaDownloadPluginSelector) {

        // A setter like this calls the manager inside the service directly. When not connected,
        // the selector is dropped after logging, and the proxy keeps no copy to apply later.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().setPluginSelector(mediaDownloadPluginSelector);
            return;
        }
        else {
            // Fallback branch: it advances a counter and logs the not-connected error. Every error
            // log in this class passes the same decodeString arguments, so all of them write the
            // same text.
            int next = flowStateB + 89;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getPluginSelector( )
     */
    @Override
    public synchronized IMediaDownloadPluginSelector getPluginSelector() {

        // No connection check is made here. The call goes straight through getVstbService to
        // whatever service object the holder returns at this moment.
        return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getPluginSelector();
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#addListener(com.ixletor .vstb.exposed.download.v3.media.MediaDownloadManagerListener)
     */
    @Override
    public synchronized void addListener(MediaDownloadManagerListener listener) {

        // Registration is forwarded to the service's manager. When not connected, the proxy does
        // not store the listener, so the listener has to be added again once the holder is
        // connected.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().addListener(listener);

        }
        else {

            int next = flowStateB + 103;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#removeListener(com.ixletor .vstb.exposed.download.v3.media.MediaDownloadManagerListener)
     */
    @Override
    public synchronized void removeListener(MediaDownloadManagerListener listener) {

        // Mirrors addListener: the removal is forwarded only when connected, and otherwise it is
        // only logged.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().removeListener(listener);

        }
        else {

            int next = flowStateB + 35;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getListeners()
     */
    @Override
    public synchronized MediaDownloadManagerListenerModel getListeners() {

        // Returns the service's listener model as the manager gives it. As in getPluginSelector,
        // there is no connection check first.
        return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getListeners();
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#startDownloadQueue(com.ixletor.core.config.exposed.concurrent.FutureCallbackListener)
     */
    @Override
    public synchronized void startDownloadQueue(FutureCallbackListener<Void> callback) {

        // Asynchronous path: the callback travels inside the StartDownloadQueue request to the
        // intent channel. Results reach the callback later, not through this method's return.
        if (this.serviceHolder.isConnected()) {

            StartDownloadQueue request = new StartDownloadQueue(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            int next = flowStateA + 85;
            flowStateB = next % 128;
            // No start request is sent. The callback is completed with a null result and a null
            // error before the log line runs, rather than receiving an invalid-state error as the
            // FutureListener methods do.
            callback.onComplete(null, null);
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#stopDownloadQueue(com.ixletor.core.config.exposed.concurrent.FutureCallbackListener)
     */
    @Override
    public synchronized void stopDownloadQueue(FutureCallbackListener<Void> callback) {

        // Same shape as startDownloadQueue, using a StopDownloadQueue request.
        if (this.serviceHolder.isConnected()) {

            StopDownloadQueue request = new StopDownloadQueue(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            int next = flowStateB + 63;
            flowStateA = next % 128;
            // As in startDownloadQueue, the callback gets onComplete(null, null) even though no
            // stop request went out.
            callback.onComplete(null, null);
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getDownloadQueueState ()
     */
    @Override
    public synchronized DownloadQueueState getDownloadQueueState() {

        // Synchronous query: the state is read from the service's manager on every call, and the
        // proxy caches nothing.
        if (this.serviceHolder.isConnected()) {

            return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getDownloadQueueState();

        }
        else {
            int next = flowStateB + 57;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
            // A disconnected proxy reports Stopped, which callers see as the same value as a queue
            // that really is stopped.
            return DownloadQueueState.Stopped;
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getNumberOfActiveDownloads ()
     */
    @Override
    public synchronized Integer getNumberOfActiveDownloads() {

        // Connected: the count comes straight from the service's manager.
        if (this.serviceHolder.isConnected()) {

            return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getNumberOfActiveDownloads();

        }
        else {
            int next = flowStateB + 83;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
        // Reached only on the not-connected path, because the connected branch has already
        // returned. The int 0 is autoboxed to the Integer return type.
        return 0;

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#requestQueuedItems(com. quickplay.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void requestQueuedItems(FutureListener<List<MediaCacheItem>> callback) {

        // Item lists are requested through the intent channel, and the list is delivered to the
        // callback later.
        if (this.serviceHolder.isConnected()) {

            RequestQueuedItems request = new RequestQueuedItems(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            // onError gets a null first argument and a fresh invalid-state ErrorInfo. It runs on
            // the calling thread while this proxy's lock is held, but a callback that calls back
            // into the proxy does not deadlock because Java monitors are reentrant.
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#requestAllCachedItems(com .quickplay.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void requestAllCachedItems(FutureListener<List<MediaCacheItem>> callback) {

        // Same request-and-callback pattern as requestQueuedItems, using a RequestAllCachedItems
        // request.
        if (this.serviceHolder.isConnected()) {

            RequestAllCachedItems request = new RequestAllCachedItems(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#requestDownloadedItems( com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void requestDownloadedItems(FutureListener<List<MediaCacheItem>> callback) {

        // Same pattern again, using a RequestDownloadedItems request.
        if (this.serviceHolder.isConnected()) {

            RequestDownloadedItems request = new RequestDownloadedItems(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getMediaCacheItem(java .lang.String)
     */
    @Override
    public synchronized MediaCacheItem getMediaCacheItem(String uid) {

        // Synchronous lookup by uid with no connection check. The result is whatever the service's
        // manager returns for that uid.
        return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getMediaCacheItem(uid);
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#setDownloadQueuePriority (java.util.List)
     */
    @Override
    public synchronized void setDownloadQueuePriority(List<MediaCacheItem> mediaCacheItemList) {

        // The priority list is passed to the service's manager as given. On the fallback path it
        // is dropped after logging.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().setDownloadQueuePriority(mediaCacheItemList);

        }
        else {

            int next = flowStateA + 75;
            flowStateB = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#reorderQueuedMediaDownloadItems(java. util.List)
     */
    @Override
    public synchronized List<MediaCacheItem> reorderQueuedMediaDownloadItems(List<MediaCacheItem> reorderedQueuedMediaCacheItems) {

        if (this.serviceHolder.isConnected()) {
            // Connected: the reordered list comes back synchronously from the service's manager.
            return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().reorderQueuedMediaDownloadItems(reorderedQueuedMediaCacheItems);

        }
        else {

            int next = flowStateA + 117;
            flowStateB = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
            // A new empty ArrayList, so callers can iterate over or add to the fallback result
            // without a null check.
            return new ArrayList<MediaCacheItem>(0);
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#setMaximumConcurrentDownloads (int)
     */
    @Override
    public synchronized void setMaximumConcurrentDownloads(int maximumConcurrentDownloads) {

        if (this.serviceHolder.isConnected()) {

            // The proxy does not keep the value, so a limit set while disconnected is lost.
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().setMaximumConcurrentDownloads(maximumConcurrentDownloads);

        }
        else {
            int next = flowStateB + 21;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#getMaximumConcurrentDownloads ()
     */
    @Override
    public synchronized int getMaximumConcurrentDownloads() {

        if (this.serviceHolder.isConnected()) {

            return this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().getMaximumConcurrentDownloads();

        }
        else {
            int next = flowStateA + 55;
            flowStateB = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
        // Reached only when not connected. The value returned then does not depend on any limit
        // passed earlier to setMaximumConcurrentDownloads.
        return 5;
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#
     * requestMediaDownloadDetails(com.ixletor.vstb.
     * exposed.download.v3.media.item.MediaDownloadItem, com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void requestMediaDownloadDetails(MediaDownloadItem mediaDownloadItem, FutureListener<MediaDownloadRequestInformation> callback) {
        String name = decodeString((byte) ((byte) keySeed & 0x5b), (short) encodedStrings[0x7], (byte) (encodedStrings[0x7] | 0xc));
        Object[] requestParameters = new Object[1];
        requestParameters[0] = mediaDownloadItem;
        // Details are fetched asynchronously: the item and the callback both travel inside the
        // RequestMediaDownloadDetails request.
        if (this.serviceHolder.isConnected()) {

            RequestMediaDownloadDetails request = new RequestMediaDownloadDetails(mediaDownloadItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            int next = flowStateA + 35;
            flowStateB = next % 128;
            // The counter is updated first, then the callback receives the invalid-state error,
            // then the error is logged.
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#enqueueDownloadRequest( com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void enqueueDownloadRequest(MediaDownloadRequest request, FutureListener<MediaCacheItem> callback) {

        String name = decodeString((byte) ((byte) keySeed & 0x59), (short) encodedStrings[0x5b], (byte) (encodedStrings[0x5b] | 0x21));
        Object[] requestParameters = new Object[1];
        requestParameters[0] = request;

        // The new MediaCacheItem reaches the callback later through the intent channel. When not
        // connected, the callback receives the invalid-state error immediately, on the caller's
        // thread.
        if (this.serviceHolder.isConnected()) {

            EnqueueDownloadRequest enqueueDownloadRequest = new EnqueueDownloadRequest(request, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(enqueueDownloadRequest);

        }
        else {
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# updateDownloadPolicy(com.ixletor.vstb.exposed
     * .download.v3.media.core.MediaCacheItem, com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy)
     */
    @Override
    public synchronized void updateDownloadPolicy(MediaCacheItem mediaCacheItem, DownloadPolicy downloadPolicy) {

        // The per-item policy update is a direct call with no callback. When not connected, the
        // log line is the only trace, and the counters are not touched.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().updateDownloadPolicy(mediaCacheItem, downloadPolicy);

        }
        else {

            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#updateDownloadPolicy( com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy)
     */
    @Override
    public synchronized void updateDownloadPolicy(DownloadPolicy downloadPolicy) {

        // This overload takes no item and follows the same direct-call, log-only fallback as the
        // per-item version.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().updateDownloadPolicy(downloadPolicy);

        }
        else {
            int next = flowStateA + 61;
            flowStateB = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#resumeDownload(com.ixletor
     * .vstb.exposed.download.v3.media.core.MediaCacheItem, com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void resumeDownload(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Resume goes through the intent channel, and the updated item arrives at the callback.
        if (this.serviceHolder.isConnected()) {

            ResumeDownload request = new ResumeDownload(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#pauseDownload(com.ixletor
     * .vstb.exposed.download.v3.media.core.MediaCacheItem, com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void pauseDownload(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Pause follows the same request pattern as resumeDownload.
        if (this.serviceHolder.isConnected()) {

            PauseDownload request = new PauseDownload(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#removeItem(com.ixletor .vstb.exposed.download.v3.media.core.MediaCacheItem,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void removeItem(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Removal of one item goes through the intent channel, with its result delivered to the
        // callback.
        if (this.serviceHolder.isConnected()) {

            RemoveItem request = new RemoveItem(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# removeAllItems(com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void removeAllItems(FutureListener<Void> callback) {

        // Removal of every item is sent as a single RemoveAllItems request, and its callback
        // carries no result value.
        if (this.serviceHolder.isConnected()) {

            RemoveAllItems request = new RemoveAllItems(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    @Override
    public synchronized void purgeContent(String contentId, FutureListener<Void> callback) {

        // Purges by content id rather than by MediaCacheItem. The id string is placed unchanged
        // inside the PurgeContent request.
        if (this.serviceHolder.isConnected()) {
            PurgeContent request = new PurgeContent(contentId, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeItem(com.ixletor .vstb.exposed.download.v3.media.core.MediaCacheItem,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeItem(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Item purge goes through the intent channel. Its fallback also advances a counter before
        // reporting the error.
        if (this.serviceHolder.isConnected()) {

            PurgeItem request = new PurgeItem(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {
            int next = flowStateA + 49;
            flowStateB = next % 128;
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeAllItems(com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeAllItems(FutureListener<Void> callback) {

        // Purge of every item is sent as a single PurgeAllItems request.
        if (this.serviceHolder.isConnected()) {

            PurgeAllItems request = new PurgeAllItems(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeItemGlobally(com.ixletor .vstb.exposed.download.v3.media.core.MediaCacheItem,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeItemGlobally(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Global purge of one item is sent as a PurgeItemGlobally request.
        if (this.serviceHolder.isConnected()) {

            PurgeItemGlobally request = new PurgeItemGlobally(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeAllItemsGlobally( com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeAllItemsGlobally(FutureListener<Void> callback) {

        // Global purge of every item is sent as a PurgeAllItemsGlobally request.
        if (this.serviceHolder.isConnected()) {

            PurgeAllItemsGlobally request = new PurgeAllItemsGlobally(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeItemRights(com.ixletor .vstb.exposed.download.v3.media.core.MediaCacheItem,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeItemRights(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Rights purge for one item is sent as a PurgeItemRights request, with the item result
        // delivered to the callback.
        if (this.serviceHolder.isConnected()) {

            PurgeItemRights request = new PurgeItemRights(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {
            int next = flowStateB + 89;
            flowStateA = next % 128;
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#purgeAllRights(com. quickplay.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void purgeAllRights(FutureListener<Void> callback) {

        // Rights purge for every item is sent as a PurgeAllRights request.
        if (this.serviceHolder.isConnected()) {

            PurgeAllRights request = new PurgeAllRights(callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {
            int next = flowStateA + 69;
            flowStateB = next % 128;
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# clearQueuedDownloadInformationRequests()
     */
    @Override
    public synchronized void clearQueuedDownloadInformationRequests() {

        // A direct call with no callback and no result, so the not-connected path only logs.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().clearQueuedDownloadInformationRequests();

        }
        else {

            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager#requestMediaCacheItemState (com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem,
     * com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void requestMediaCacheItemState(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItemState> callback) {

        // The state query goes through the intent channel, so the MediaCacheItemState arrives
        // through the callback rather than as a return value.
        if (this.serviceHolder.isConnected()) {

            RequestMediaCacheItemState request = new RequestMediaCacheItemState(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager #refreshRights(com.ixletor.vstb.exposed.download
     * .v3.media.core.MediaCacheItem, com.ixletor.core.config.exposed.concurrent.FutureListener)
     */
    @Override
    public synchronized void refreshRights(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback) {

        // Rights refresh for one item is sent as a RefreshRights request, and the refreshed item
        // reaches the callback.
        if (this.serviceHolder.isConnected()) {

            RefreshRights request = new RefreshRights(mediaCacheItem, callback);
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadIntentChannel().sendRequest(request);

        }
        else {

            int next = flowStateB + 49;
            flowStateA = next % 128;
            callback.onError(null, newInvalidStateError());
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# requestMediaVerification()
     */
    @Override
    public synchronized void requestMediaVerification() {

        // Verification is triggered on the service's manager, and no outcome is returned to the
        // caller here.
        if (this.serviceHolder.isConnected()) {
            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().requestMediaVerification();

        }
        else {

            int next = flowStateB + 79;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# setCustomPolicyValidator(com.ixletor.vstb.exposed
     * .download.v3.media.core.MediaCacheItem, com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator)
     */
    @Override
    public synchronized void setCustomPolicyValidator(MediaCacheItem mediaCacheItem, CustomDownloadPolicyValidator customDownloadPolicyValidator) {

        // The validator is attached through the service's manager for the given item. While
        // disconnected it is dropped after logging.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().setCustomPolicyValidator(mediaCacheItem, customDownloadPolicyValidator);

        }
        else {

            int next = flowStateB + 93;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# installBackgroundTask(com.ixletor.vstb.exposed.
     * download.v3.task.AbstractDownloadBackgroundTask)
     */
    @Override
    public synchronized void installBackgroundTask(AbstractDownloadBackgroundTask backgroundTask) {

        // Installing a background task is a direct call. Nothing is queued on the fallback path.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().installBackgroundTask(backgroundTask);

        }
        else {

            int next = flowStateB + 109;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# removeBackgroundTask(com.ixletor.vstb.exposed.download
     * .v3.task.AbstractDownloadBackgroundTask)
     */
    @Override
    public synchronized void removeBackgroundTask(AbstractDownloadBackgroundTask backgroundTask) {

        // Mirrors installBackgroundTask, using removal.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().removeBackgroundTask(backgroundTask);

        }
        else {
            int next = flowStateB + 103;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));
        }

    }

    /*
     * (non-Javadoc)
     * @see com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager# invokeBackgroundTask(com.ixletor.vstb.exposed.download
     * .v3.media.core.MediaCacheItem, com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask)
     */
    @Override
    public synchronized void invokeBackgroundTask(MediaCacheItem mediaCacheItem, AbstractDownloadBackgroundTask backgroundTask) {
        // Invokes the task for one item through the service's manager. On the fallback path the
        // task does not run.
        if (this.serviceHolder.isConnected()) {

            this.getVstbService().getMediaDownloadManagerService().getMediaDownloadManager().invokeBackgroundTask(mediaCacheItem, backgroundTask);

        }
        else {

            int next = flowStateB + 121;
            flowStateA = next % 128;
            CoreManager.aLog().e(decodeString((byte) ((byte) keySeed & 0x65), (short) (keySeed & 0x3cf), (byte) encodedStrings[0x6]));

        }

    }

    /**
     * Every connected branch reaches the service through this method. The service is fetched from
     * the holder on each call rather than stored, and because the method is protected, a subclass
     * can substitute the service that all delegating methods use.
     */
    protected VstbService2 getVstbService() {
        StringBuilder sb = new StringBuilder();
        byte seed = encodedStrings[0x5b];
        sb.append(decodeString(seed, (short) (seed | 0x25), encodedStrings[0x20])).append(LibraryManager.getInstance().getState());

        return serviceHolder.getService();
    }

    /**
     * Builds a new ErrorInfo on every call, with code GENERAL_INVALID_STATE and a description
     * decoded at run time. Every FutureListener fallback in this class passes this error to
     * onError.
     */
    private static ErrorInfo newInvalidStateError() {
        return new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_INVALID_STATE).setErrorDescription(decodeString((byte) -encodedStrings[0x70], (short) 0x65, encodedStrings[0x6])).build();
    }

    // Decodes a string from the encoded byte table: each next character is derived from the previous one and a table entry.
    private static String decodeString(short lengthOffset, short indexOffset, byte seed) {
        byte[] data = encodedStrings;
        // Reading starts at 147 minus indexOffset and moves forward one entry per character after
        // the first. All length-1 reads must stay inside the table, or data[index] throws
        // ArrayIndexOutOfBoundsException.
        int index = 147 - indexOffset;
        // The first output byte is seed plus 70 and is stored before any table entry is read.
        int value = seed + 70;
        // Must come out at least 1, because result[0] is written unconditionally: 0 gives
        // ArrayIndexOutOfBoundsException and a negative value gives NegativeArraySizeException.
        int length = lengthOffset + 6;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        if (data == null) {
            int next = flowStateB + 45;
            flowStateA = next % 128;
            value = -index + value - 2;
            index = index + 1;
        }
        // The loop exits only through the return, once position reaches last, so exactly length
        // bytes are written.
        while (true) {
            // value is an int and is never reduced, but the cast keeps only its low 8 bits; for
            // example, 300 is stored as 44.
            result[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char b & 0xFF, so no charset decoding takes place. intern() makes equal results
                // share one instance.
                return new String(result, 0).intern();
            }

            ++position;
            byte delta = data[index];
            int next = flowStateB + 51;
            flowStateA = next % 128;
            ++index;
            // Each next value is the previous one minus the table entry minus 2. For example,
            // length 3 and seed 10 start at 80; entries 5 and -4 then give 80-5-2=73 and
            // 73+4-2=75, so the bytes are 80, 73 and 75.
            value = -delta + value - 2;
        }


    }

}
