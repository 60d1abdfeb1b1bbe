/*
 * Purges the downloaded content for one content id by handing the id and the caller's listener to
 * a new DownloadMigrationManager. When a listener is given, it is first wrapped with the manager's
 * listenerModel. A ContentPurgedListener is then registered that reports success on the manager's
 * next plugin-content-purged event and unregisters itself. A RuntimeException from the setup or
 * the purge call goes to the listener as an error, or to the log when there is no listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

import java.util.List;

/*package*/ class PurgeContentDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedStrings={107,-27,83,50,-51,21,-2,-11,-4,11,-6,1,78,-80,-5,3,11,-2,-5,7,71,-67,-12,1,-6,15,-9,-6,84,-27,-8,-3,7,1,68,-84,5,79,-80,-5,3,11,2,69,-67,-12,1,-6,15,-9,-6,84,-68,-17,16,69,-84,5,79,-65,-13,78,-69,-19,21,-2,-11,-4,11,-6,1};
    //Reference - Outer Class MediaDownloadManagerImpl, FutureListener, String
    
    PurgeContentDownloadRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl _outerWeakRef, FutureListener listener, String contentId) {
        // The weakly held manager is the one safeRun receives; the first argument is kept strongly
        // in the manager field.
        super(_outerWeakRef);
        
        this.manager = manager;
        this.listener = listener;
        this.contentId = contentId;
    }
    
    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        try {
            if (listener != null) {
                FutureListenerModel listenerModel = 
                        new FutureListenerModel<>(manager.listenerModel, new GenericFutureListener[]{listener});
                
                // Registered before the purge starts, so the event cannot arrive before the
                // listener exists.
                manager.addListener(new ContentPurgedListener(this, listenerModel, manager));
            }
                    
            DownloadMigrationManager dmm = new DownloadMigrationManager();
            // The raw listener is passed on here as well, alongside the wrapped one registered
            // above.
            dmm.purgeContent(contentId, listener);
        }  catch (RuntimeException e) {
        	
            if (listener != null) {
            	// op is null because the request names a content id, not a cache item.
            	listener.onError(
        			null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString(encodedStrings[11], encodedStrings[11], (byte) (encodedStrings[11] - 1)).intern()).setException(e).build()
        		);
        	} else {
                CoreManager.aLog().e((decodeString((byte) (encodedStrings[11] - 1), (byte) (encodedStrings[11] - 1), encodedStrings[11]).intern()+e));
        	}
      }
	}

    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(short x1, byte lengthKey, short startKey){
        // startKey sets the table position, lengthKey the size and x1 the first byte; e.g.
        // startKey 1, lengthKey 1 and x1 1 give position 4, 43 bytes and a first byte of 70.
        int k = 29-(startKey*25);
        int len=26+(lengthKey*17);
        byte[] inputArray = encodedStrings;int j=69+x1;
        byte[] retArray = new byte[len];
        for(int i=0; i<len;i++){
            retArray[i]=(byte)j;
            if(i==	len-1)break;
            final byte decodeByte = inputArray[k];
            // Each next byte is the previous value minus the table byte at k, which is read before
            // k advances; the cast keeps 8 bits.
            j=j-decodeByte; k++;
        }
        // String(byte[], 0) maps each byte straight to a char with a zero high byte, with no
        // charset.
        final String retString = new String(retArray, 0);
        return retString;
    }

    final MediaDownloadManagerImpl manager;
    
    final FutureListener listener;
    
    final String contentId;

    /*package*/ static class ContentPurgedListener extends MediaDownloadManagerListenerModel {
    //Reference - PurgeContentDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl

        ContentPurgedListener(PurgeContentDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
            outer = _outerRef;
            this.listenerModel = listenerModel;
            this.manager = manager;
        }

        @Override
        public void onPluginContentPurged(List<MediaCacheItem> mediaCacheItems) {
            // Passes the purged items as the operation with a null result. Nothing here compares
            // them with contentId, so the first such event completes the caller.
            listenerModel.onSuccess(mediaCacheItems, null);
            manager.removeListener(this);
        }

        final PurgeContentDownloadRunnable outer;

        final FutureListenerModel listenerModel;

        final MediaDownloadManagerImpl manager;
    }
}
