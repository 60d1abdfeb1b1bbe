/*
 * Receives the outcome of a batch removal: the items counted as removed, and each failed item
 * paired with its error.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.List;

public interface MediaRemovalHandler$RemoveItemsListener {
   void onRemovalsComplete(List<MediaCacheItemInternal> removedItems, List<Pair<MediaCacheItemInternal, ErrorInfo>> pairs);
}
