/*
 * Orders media cache items by the priority of their download status, lowest first, so a sorted
 * collection puts lower priority values ahead.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.hidden.download.v3.core.DownloadStatusInternal;

import java.util.Comparator;

/*package*/ class EnqueuedItemComparator implements Comparator<MediaCacheItemInternal> {
    @Override
    public int compare(MediaCacheItemInternal item1, MediaCacheItemInternal item2) {
        DownloadStatusInternal status1 = item1.getDownloadStatus();
        DownloadStatusInternal status2 = item2.getDownloadStatus();
        
        // A missing status counts as priority 0; for example, a null status against priority 2
        // gives -1, and null against null gives 0.
        int priority1 = (status1 == null) ? 0 : status1.getPriority();
        int priority2 = (status2 == null) ? 0 : status2.getPriority();
        
        // A three-way test rather than priority1 - priority2 keeps the sign correct even when the
        // difference of extreme int values would overflow.
        return (priority1 < priority2) ? -1 : ((priority1 == priority2) ? 0 : 1);
    }
    
    EnqueuedItemComparator(MediaDownloadManagerImpl manager) {
		this.manager = manager;
	}
	
    final MediaDownloadManagerImpl manager;
}
