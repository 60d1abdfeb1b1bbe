package com.ixletor.vstb;

/**
 * The tables of the playback cache store; each is addressed by its name().
 */
enum StoreTable {
    CACHE_ITEM, MEDIA_ITEM, HISTORY_RECORD, CUE_POINT_HISTORY
}
