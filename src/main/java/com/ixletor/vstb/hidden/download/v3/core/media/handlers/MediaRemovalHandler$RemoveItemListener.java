/*
 * Receives the outcome of a single-item removal: the item and its error, or a null error on
 * success.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

public interface MediaRemovalHandler$RemoveItemListener {
   void onRemovalComplete(MediaCacheItemInternal item, ErrorInfo errorInfo);
}
