/*
 * Unchecked exception created only through forUnsupportedItem, whose message embeds the given
 * cache item's string form; a null item appears as "null" through string concatenation.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;

public final class UnsupportedMediaItemException extends RuntimeException {
    private UnsupportedMediaItemException() {
    }

    private UnsupportedMediaItemException(String str) {
        super(str);
    }

    public static UnsupportedMediaItemException forUnsupportedItem(MediaCacheItemPluginInterface mediaCacheItemPluginInterface) {
        return new UnsupportedMediaItemException("Media Item '" + mediaCacheItemPluginInterface + "' is not supported");
    }
}
