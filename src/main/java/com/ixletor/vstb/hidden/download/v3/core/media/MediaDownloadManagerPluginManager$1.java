package com.ixletor.vstb.hidden.download.v3.core.media;

/**
 * Declares no fields or methods.
 */
class MediaDownloadManagerPluginManager$1 {
}
