package com.ixletor.vstb.hidden.download.v3.core.media;

class PurgeAllRightsRunnable$2$1 implements Runnable {
    final PurgeAllRightsRunnable$2 parent;

    PurgeAllRightsRunnable$2$1(PurgeAllRightsRunnable$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs the manager's follow-up after a plugin purged its licenses successfully.
        MediaDownloadManagerImpl.onItemRightsPurgeFinished(this.parent.manager);
    }
}
