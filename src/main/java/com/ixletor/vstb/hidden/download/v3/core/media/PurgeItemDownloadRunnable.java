/*
 * Purges one media cache item for the current user. It registers an ItemPurgedListener, then looks
 * for a queued download task for the item. Without a task the item is purged at once through
 * MediaDownloadManagerImpl.purgeMediaItem with the user id. With a task the item is added to
 * inactiveCacheItems, the task is tagged with the user id and then cancelled. The listener
 * completes when the manager reports a purge of an item equal to this one, and a RuntimeException
 * goes to the listener with the item as the operation, or to the log.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

/*package*/ class PurgeItemDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedStrings={84,-57,-29,-6,-49,23,0,-9,-2,13,-4,3,80,-78,-3,5,13,0,-3,9,73,-71,-9,17,-6,53,28,-25,-6,-1,9,3,70,-82,7,81,-78,-3,5,13,4,71,-63,-11,80,-71,-9,17,-6,79,-64,-1,4,4,-18,4,16,71,-77,11,72,-63,67,-48,-33,9,-4,13,-2,10,71,-35,-49,23,0,-9,-2,13,-4,3};
    //Reference - Outer Class MediaDownloadManagerImpl, FutureListener, MediaCacheItem
    
    PurgeItemDownloadRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl _outerWeakRef, FutureListener listener, MediaCacheItem item) {
        super(_outerWeakRef);
        
        this.manager = manager;
        this.listener = listener;
        this.item = item;
    }
    
    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        try {
            // The model is built from the strongly held manager field and registered on the
            // method's argument, and it is created even when listener is null.
            FutureListenerModel listenerModel = new FutureListenerModel<>(this.manager.listenerModel, new GenericFutureListener[]{listener});
            
            manager.addListener(new ItemPurgedListener(this, listenerModel, manager));
        
            DownloadTask task = MediaDownloadManagerImpl.findQueuedTask(manager, item);

            // A null anywhere in this chain throws NullPointerException, which the catch below
            // turns into an error report.
            String userId = LibraryManager.getInstance().getAssociation().getUser().getId();

            if (task == null) {
                // No queued task: the item is purged right away under the current user's id.
                MediaDownloadManagerImpl.purgeMediaItem(manager, item, userId);
            } else {
                // Queued task: the item is marked inactive and the task gets the user id before
                // cancellation is requested, so both are set by the time the queue handles the
                // cancel.
                MediaDownloadManagerImpl.addIfAbsent(this.manager.inactiveCacheItems, item);
                task.setUserId(userId);
                manager.downloadQueue.cancelDownloadTask(task);
            }
        } catch (RuntimeException e) {
        	
            if (listener != null) {
            	listener.onError(
        			item, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString(encodedStrings[6], encodedStrings[6], encodedStrings[6]).intern()).setException(e).build()
        		);
        	} else {
                CoreManager.aLog().e(decodeString((byte)(-encodedStrings[29]), (byte)(-encodedStrings[29]), (byte)(-encodedStrings[29])).intern()+e);
        	}
        }
    }

    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(byte x1, short lengthKey, byte startKey){
        final int diff = 70;
        // e.g. startKey 1, lengthKey 1 and x1 1 give position 4, 24 bytes and a first byte of 69.
        int k = 27-(startKey*23);
        int len=54-(lengthKey*30);
        byte[] inputArray = encodedStrings;int j=diff-x1;
        byte[] retArray = new byte[len];
        for(int i=0; i<len;i++){
            retArray[i]=(byte)j;
            if(i==	len-1)break;
            final byte decodeByte = inputArray[k];
            // Each next byte is the previous value minus the table byte plus two; the cast when
            // storing keeps 8 bits.
            j=j-decodeByte+2; k++;
        }
        final String retString = new String(retArray, 0);
        return retString;
    }

    final MediaDownloadManagerImpl manager;
    
    final FutureListener listener;
    
    final MediaCacheItem item;

    /*package*/ static class ItemPurgedListener extends MediaDownloadManagerListenerModel {
    //Reference - PurgeItemDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl

        ItemPurgedListener(PurgeItemDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
            outer = _outerRef;
            this.listenerModel = listenerModel;
            this.manager = manager;
        }

        @Override
        public void onMediaCacheItemPurged(MediaCacheItem mediaCacheItem) {
            // Events for other items are ignored, and the listener stays registered until its own
            // item comes through.
            if (mediaCacheItem.equals(outer.item)) {
                // The item is passed as both the operation and the result.
                listenerModel.onSuccess(outer.item, outer.item);
                manager.removeListener(this);
            }
        }

        final PurgeItemDownloadRunnable outer;

        final FutureListenerModel listenerModel;

        final MediaDownloadManagerImpl manager;
    }
}
