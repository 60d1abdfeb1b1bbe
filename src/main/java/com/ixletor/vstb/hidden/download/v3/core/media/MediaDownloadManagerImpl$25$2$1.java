package com.ixletor.vstb.hidden.download.v3.core.media;

class MediaDownloadManagerImpl$25$2$1 implements Runnable {
    final MediaDownloadManagerImpl$25$2 parent;

    MediaDownloadManagerImpl$25$2$1(MediaDownloadManagerImpl$25$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs the manager's follow-up after a plugin purged its licenses successfully.
        MediaDownloadManagerImpl.access$5000(this.parent.manager);
    }
}
