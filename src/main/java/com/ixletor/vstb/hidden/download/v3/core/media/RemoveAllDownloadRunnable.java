/*
 * Starts removing all downloads for the associated user, guarded by two shared fields on the
 * manager: cancelReason and activeOperationCount. A run proceeds only when cancelReason is None
 * and the count is zero. It then seeds the count with the number of registered download plugins,
 * marks the reason as Removal, and cancels every download task for that user. An optional listener
 * is registered and completes when the manager reports that all items were removed. If a
 * RuntimeException occurs after the shared fields were touched, they are reset to their idle
 * values.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/*package*/ class RemoveAllDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedStrings = {46, 120, 24, 71, 52, -20, 3, 12, 5, -10, 7, 0, -77, 83, -12, 9, 3, 8, -12, 6, -6,
            -70, 66, 12, 1, -75, 74, 12, -14, 9, 7, -56, -25, 26, -2, 4, 2, 9, -8, -77, 70, 14, 1, -2, 4, -81, 80, -11,
            1, 19, -2, 1, -12, 0, -67, 88, -14, 2, 4, -6, -68, 83, -12, 9, 3, 8, -12, 6, -6, -70, 66, 12, 1, -75, 74,
            12, -14, 9, 7, -82, 85, -11, -6, 20, -83, 66, 18, -12, -68, 69, 12, 9, -8, -1, 4, -13, 4, 2, 0, -52, 65, 4,
            -81, 67, 4, 5, 6, -6, -70, 69, 12, 9, -8, -1, 4, -13, 4, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78,
            83, -12, 9, 3, 8, -16, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 88, -14, -2, 10, -77, 66, 12, 7, -12,
            -3, 4, 22, -88, 81, -10, 14, -11, 10, 4, -4, -3, 6, -6, -70, 66, 3, 18, -10, 7, 0, -77};
    
 //Reference - Outer Class MediaDownloadManagerImpl, FutureListener
    
    RemoveAllDownloadRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl _outerWeakRef, FutureListener listener) {
        // The first argument is kept in the manager field. The second is the weakly held referent
        // that safeRun receives.
        super(_outerWeakRef);
        
        this.manager = manager;
        this.listener = listener;
    }
    
    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        // This is set only once the guard has passed, so the catch block resets shared state only
        // when this run is the one that changed it.
        boolean started = false;
    	try {
            // Refuses to start while a removal is in progress or operations are still counted. The
            // reason is logged and reported to the listener, which is not registered on this path.
            if ((manager.cancelReason != MediaDownloadManagerImpl.TaskCancelReason.None) || (manager.activeOperationCount != 0)) {
                if (listener != null) {
                    listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription("Removal not started: " + manager.cancelReason).build());
                }
                CoreManager.aLog().e(decodeString(encodedStrings[11], encodedStrings[11], (byte) (encodedStrings[11] | 0x20)).intern() + manager.cancelReason.toString());
                return;
            }

            // The associated user is looked up before the listener is added.
            String userId = LibraryManager.getInstance().getAssociation().getUser().getId();
            // With no listener, the removal still starts, but nothing is registered to report its
            // completion.
            if (listener != null) {
                FutureListenerModel listenerModel = 
                        new FutureListenerModel<>(manager.listenerModel, new GenericFutureListener[]{listener});
                
                manager.addListener(new AllItemsRemovedListener(this, listenerModel, manager));
            }
            
            started = true;
            // A nonzero count, together with the Removal reason, makes later runs fail the guard.
            // With zero registered plugins the count stays zero, and the reason alone still blocks
            // later runs.
            manager.activeOperationCount = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins().size();
            manager.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.Removal;
            manager.downloadQueue.cancelAllDownloadTasks(userId);
        } catch (RuntimeException e) {
            if (started) {
                // The guard proved these were 0 and None before started was set, so the reset
                // restores exactly the earlier state and lets a later removal run.
                manager.activeOperationCount = 0;
                manager.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.None;
            }
        	
        	// The error goes either to the listener or to the log, never both. Any
        	// AllItemsRemovedListener already added stays registered.
        	if (listener != null) {
        		listener.onError(
        			null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString(encodedStrings[8], (byte) (encodedStrings[80] - 1), (byte) 55).intern()).setException(e).build()
        		);
        	} else {
                CoreManager.aLog().e(decodeString(encodedStrings[24], (byte) (encodedStrings[24] | 0x70), encodedStrings[11]).intern() + e);
        	}
        }
    }

    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(short x1, byte startKey, byte lengthKey){
        int k = 117-startKey;
        int len=lengthKey+30;
        byte[] inputArray = encodedStrings;int j=(x1*4)+65;
        byte[] retArray = new byte[len];
        for(int i=0; i<len;i++){
            retArray[i]=(byte)j;
            if(i==	len-1)break;
            final byte decodeByte = inputArray[k];
            j=j+decodeByte-1; k++;
        }
        final String retString = new String(retArray, 0);
        return retString;
    }

    final MediaDownloadManagerImpl manager;
    
    final FutureListener listener;

    /**
     * Connects the manager's all-items-removed broadcast to the listener of one removal run.
     */
    static class AllItemsRemovedListener extends MediaDownloadManagerListenerModel {
        final RemoveAllDownloadRunnable parent;
        final FutureListenerModel listenerModel;
        final MediaDownloadManagerImpl manager;

         AllItemsRemovedListener(final RemoveAllDownloadRunnable parent, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            super();
            this.parent = parent;
            this.listenerModel = downloadFutureListenerModel;
            this.manager = mediaDownloadManagerImpl;
        }

        @Override
        public void onAllMediaCacheItemsRemoved() {
            // Success carries null for the sender and the result, and the listener then
            // unregisters so it fires at most once.
            listenerModel.onSuccess(null, null);
            manager.removeListener(this);
        }
    }
}
