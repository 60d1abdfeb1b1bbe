package com.ixletor.vstb.exposed.download.v3.info.definition;

/**
 * What a background task asks the download manager to do with an item.
 */
public enum DownloadChangeAction {
    NONE,
    PAUSE,
    DELETE
}
