package com.ixletor.vstb.exposed.download.v3.core;

/**
 * State of the download queue.
 */
public enum DownloadQueueState {
    Started,
    Stopping,
    Stopped
}
