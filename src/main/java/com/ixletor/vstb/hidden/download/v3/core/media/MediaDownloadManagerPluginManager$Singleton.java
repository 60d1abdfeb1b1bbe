/*
 * Holds the shared MediaDownloadManagerPluginManager, built through its package-private
 * constructor when this holder class is first initialised.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

class MediaDownloadManagerPluginManager$Singleton {
    public static MediaDownloadManagerPluginManager INSTANCE = new MediaDownloadManagerPluginManager((byte) 0);

    private MediaDownloadManagerPluginManager$Singleton() {
    }
}
