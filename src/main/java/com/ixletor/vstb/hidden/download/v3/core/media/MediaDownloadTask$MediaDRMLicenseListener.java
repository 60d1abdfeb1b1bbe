/*
 * Relays the result of a DRM license request back to the MediaDownloadTask that started it,
 * holding that task only through a WeakReference. When a license request completes, it copies its
 * authentication object onto the task, then either fails the task (expired license) or starts its
 * download, and then refreshes the cache item's state from the response. A failed request fails
 * the task with a license-failure error that wraps the plugin's error. If the task has already
 * been collected, each callback only logs a warning. Message texts come from TEXT_DATA through
 * decodeText.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import com.ixletor.vstb.plugin.media.core.DRMLicenseListener;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

import java.lang.ref.WeakReference;

/**
 * One instance is created for each license request, in MediaDownloadTask.internal_start, using the
 * authentication object from the authentication response. Each callback gets the task afresh from
 * taskRef.
 */
class MediaDownloadTask$MediaDRMLicenseListener implements DRMLicenseListener<MediaCacheItemPluginStatusInterface, PluginDownloaderErrorInfo>{

    // Encoded text of the messages used by this listener.
    private static final byte[] TEXT_DATA = {61, -11, -46, -123, -27, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, -12, -4, 16, -14,
            -1, 84, -76, 3, 6, -2, -9, -5, 14, 69, -68, -17, 16, 69, -84, 5, 79, -65, 65, -80, 4, -9, 14, -2, -5, 78,
            -69, -13, 0, 3, -3, -29, 6, -2, -9, -5, 14, 69, -72, 7, -18, 83, -69, -19, 8, 7, -9, 13, 1, 68, -13, 13,
            -67, 2, -13, 0, -1, -5, 84, -80, -2, 3, 12, -2, 0, 1, -19, -1, 1, -13, 13, -9, 11, -2, 69, -84, 5, 79, -84,
            12, 3, 69, -45, -24, 1, -5, 8, 29, -43, -8, 9, 2, -3, 14, -3, 16, -13, -18, 8, 75, -73, -10, 83, -78, -7, 9,
            0};

    /**
     * Weak, so a pending license request does not keep the task alive; every callback checks get()
     * for null before using the task.
     */
    private final WeakReference<MediaDownloadTask> taskRef;
    /**
     * Handed to the task only when a license request completes, so that a later internal_start on
     * that task can take the confirmation-only path while this object stays valid.
     */
    private final MediaAuthenticationObject authenticationObject;

    MediaDownloadTask$MediaDRMLicenseListener(WeakReference<MediaDownloadTask> taskRef, MediaAuthenticationObject authenticationObject) {
        this.taskRef = taskRef;
        this.authenticationObject = authenticationObject;
    }

    @Override
    public void onLicenseRequestStarted() {
        MediaDownloadTask mediaDownloadTask = taskRef.get();
        if(mediaDownloadTask != null){
            mediaDownloadTask.getDownloadTaskListener().onLicenseRequestStarted(mediaDownloadTask);
        }else{
            // The task is gone, so the start event is dropped and only a warning is written.
            CoreManager.aLog().w(decodeText(TEXT_DATA[47], TEXT_DATA[47], TEXT_DATA[11]).intern());
        }
    }

    @Override
    public void onLicenseRequestComplete(MediaCacheItemPluginStatusInterface response, boolean isDownloadStartRequired) {
        MediaDownloadTask mediaDownloadTask = taskRef.get();
        if(mediaDownloadTask != null){
            // Stored before the state check, so the object is kept on the task whether the license
            // is expired or usable.
            mediaDownloadTask.authenticationObject = authenticationObject;
            if(response.getLicenseState() == MediaCacheItemState.LicenseState.Expired){
                mediaDownloadTask.notifyDownloadFailure(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_EXPIRED).setErrorDescription(decodeText(TEXT_DATA[8], (byte) (TEXT_DATA[8] | 0x22), TEXT_DATA[91]).intern()).build());
            }else{
                mediaDownloadTask.startDownload();
            }
            // Runs after the failure or the download start has been triggered, in both branches,
            // so the cache item always reflects the response's license state.
            MediaDownloadManagerImpl.buildCacheItemState(response, mediaDownloadTask.getCacheItem());
            // When isDownloadStartRequired is true, the task listener gets no license-completion
            // event from here.
            if(!isDownloadStartRequired){
                mediaDownloadTask.getDownloadTaskListener().onLicenseRequestCompleted(mediaDownloadTask, response.getLicenseState());
            }
        }else{
            CoreManager.aLog().w(decodeText(TEXT_DATA[47], TEXT_DATA[47], TEXT_DATA[11]).intern());
        }
    }

    @Override
    public void onLicenseRequestFailed(PluginDownloaderErrorInfo error) {
        MediaDownloadTask mediaDownloadTask = taskRef.get();
        if(mediaDownloadTask != null){
            // setInternalError keeps the plugin's own error attached beneath the generic
            // license-failure code.
            mediaDownloadTask.notifyDownloadFailure(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR).setErrorDescription(decodeText(TEXT_DATA[72], (short) 81, TEXT_DATA[47]).intern()).setInternalError(error).build());
        }else{
            CoreManager.aLog().w(decodeText(TEXT_DATA[47], TEXT_DATA[47], TEXT_DATA[11]).intern());
        }
    }

    // Rebuilds a message from TEXT_DATA.
    private static String decodeText(short valueSeed, short indexSeed, int lengthSeed) {
        // Each output byte after the first is the previous one minus TEXT_DATA[index], with index
        // moving forward by one per byte. The (byte) cast keeps only the low 8 bits of the running
        // int.
        int value = 82 - valueSeed * 6;
        int index = 85 - indexSeed;
        int length = 47 - lengthSeed;
        byte[] text = new byte[length];
        int position = 0;
        while (true) {
            text[position++] = (byte) value;
            if (position == length) {
                // The hibyte form of String(byte[], int) with 0 turns each byte b into the char (b
                // & 0xff).
                return new String(text, 0);
            }
            value -= TEXT_DATA[index];
            index++;
        }
    }
}
