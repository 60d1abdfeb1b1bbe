package com.ixletor.vstb.exposed.download.v3.core;

/**
 * Progress and policy of one download.
 */
public interface DownloadStatus {

    float getProgress();

    DownloadPolicy getDownloadPolicy();
}
