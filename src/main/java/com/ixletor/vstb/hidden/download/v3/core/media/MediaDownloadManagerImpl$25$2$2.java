package com.ixletor.vstb.hidden.download.v3.core.media;

class MediaDownloadManagerImpl$25$2$2 implements Runnable {
    final MediaDownloadManagerImpl$25$2 parent;

    MediaDownloadManagerImpl$25$2$2(MediaDownloadManagerImpl$25$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // This is the same follow-up as on success, so a failed plugin still triggers it.
        MediaDownloadManagerImpl.access$5000(this.parent.manager);
    }
}
