/*
 * Extends DownloadTask for media items that may need a DRM license before their content is
 * fetched. internal_start checks the cache item: if no license is needed, it runs DownloadTask's
 * own start. If a license is needed and a still-valid authentication object is kept from an
 * earlier license grant, only a download confirmation is requested. Otherwise a fresh
 * authentication request is sent, its content URL is matched against the item's remote URL, and a
 * license is requested through the plugin with a MediaDRMLicenseListener. These asynchronous paths
 * end in startDownload or notifyDownloadFailure, which the listener calls as well.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.plugin.core.download.DownloadTaskPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorCode;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo$Builder;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadTaskPluginInterface;
import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

import java.lang.ref.WeakReference;

public class MediaDownloadTask extends DownloadTask{

    // Encoded text of the messages used while handling the authentication request.
    private static final byte[] AUTHENTICATION_TEXT_DATA = {63, -118, -60, -58, 24, -1, 5, -8, -65, 33, 52, -1, -12, -3, 9, 6, -11, -6, -2,
            19, -11, 6, -1, -78, 38, 27, 8, 3, -7, -1, -68, 13, -13, 35, 30, 13, 0, 1, 5, -84, 48, 34, -3, -12, 2, 0,
            -1, 20, -3, -69, 82, -9, -2, 1, 12, -1, -83, 82, -13, 12, 4, -16, 14, 1, -84, 53, -3, -6, -44, 68, 11, -10,
            14, -83, 46, 1, 5, -52, 77, -12, 19, -17, 5, -72, 84, -12, -3, -69, 69, 9, -11, 12, -11, 5, 5, -7, -71, 53,
            -3, -6, -44, 13, -13, 68, 11, 8, -9, -2, 3, -14, 3, -68, 67, -2, 13, -78, 78, 1, 5, -84, 80, 2, -3, -12, 2,
            0, -1, -54};

    // Encoded text of the message used when the download confirmation fails.
    private static final byte[] CONFIRMATION_TEXT_DATA = {71, 108, 54, 12, 25, 6, 1, -9, -3, -70, 82, -7, -81, 80, -15, 12, 0, -10, -10,
            -71, 66, 9, 6, -11, -4, 1, -16, 1, -70, 66, 15, -18, -71, 82, -7, -81, 75, -10, -3, 3, -10, -67, 63, 18, -3,
            -14, -5, 7, 4, -13, -8, -4, 17, -13, 4, -3, -80, 65, 10, -3, -10, 1, 7, -7, -14, 17, -13, 4, -3, -80, 68,
            -7, 6, 1, 7, -5, -15};

    /**
     * Package-private so that MediaDRMLicenseListener can set it after a license request
     * completes. It stays null until then, and internal_start reads it to choose the confirmation
     * path.
     */
    MediaAuthenticationObject authenticationObject = null;

    public MediaDownloadTask(MediaCacheItemInternal cacheItem, DownloadTaskPluginInterface pluginImpl, Postable notifier) {
        super(cacheItem, pluginImpl, notifier);
    }

    @Override
    public MediaCacheItemInternal getCacheItem() {
        // The cast relies on the constructor having handed DownloadTask a MediaCacheItemInternal.
        return (MediaCacheItemInternal) super.getCacheItem();
    }

    @Override
    protected MediaDownloadTaskPluginInterface getPluginImpl() {
        // The constructor accepts any DownloadTaskPluginInterface. The plugin must in fact be a
        // MediaDownloadTaskPluginInterface, or this cast throws ClassCastException.
        return (MediaDownloadTaskPluginInterface) super.getPluginImpl();
    }

    @Override
    public void internal_start() {
        if(getCacheItem().shouldAcquireLicenseOnDownload()){
            ProcessFactory processFactory = LibraryManager.getInstance().getPluginManager().getProcessFactory();
            if(authenticationObject != null && authenticationObject.isAuthenticationDataValid()){
                // A valid authentication object is already available, so only a download confirmation is requested.
                MediaAuthenticationRequestProcess process = processFactory.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.DownloadConfirmationRequest, getCacheItem(), new ProcessResponseListener<MediaAuthenticationRequestProcessResponse>() {
                    @Override
                    public void onComplete(MediaAuthenticationRequestProcessResponse response) {
                        ErrorInfo error = response.getError();
                        // Any non-null error fails the task with the confirmation-failed code and
                        // wraps that error. Without an error, the download starts directly and no
                        // new license is requested.
                        if(error != null){
                            notifyDownloadFailure(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_CONFIRMATION_FAILED).setErrorDescription(decodeConfirmationText(CONFIRMATION_TEXT_DATA[16], (byte) -CONFIRMATION_TEXT_DATA[6], CONFIRMATION_TEXT_DATA[16]).intern()).setInternalError(error).build());
                        }else{
                            startDownload();
                        }
                    }
                });
                // The result arrives later through onComplete. internal_start returns without
                // waiting for it.
                process.initiateProcess();
            }else{
                // The authentication object is missing or no longer valid, so a new one is requested.
                ProcessResponseListener<MediaAuthenticationRequestProcessResponse> processResponseListener = new ProcessResponseListener<MediaAuthenticationRequestProcessResponse>() {
                    @Override
                    public void onComplete(MediaAuthenticationRequestProcessResponse response) {

                        ErrorInfo error = response.getError();
                        // This local shadows the field. The token is checked before the error, so
                        // a content URL mismatch is reported as invalid content even if the
                        // response also carries an error.
                        MediaAuthenticationObject authenticationObject = response.getMediaAuthenticationToken();
                        // The check fires only when both the token and its content URL are
                        // non-null. For example, a token URL that differs from getRemoteUrl()
                        // fails the task with INVALID_CONTENT, while a null URL skips the
                        // comparison.
                        if(authenticationObject != null && authenticationObject.getContentUrl() != null && !authenticationObject.getContentUrl().equals(getCacheItem().getRemoteUrl())){
                            notifyDownloadFailure(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_INVALID_CONTENT_ERROR).setErrorDescription(decodeAuthenticationText(AUTHENTICATION_TEXT_DATA[36], AUTHENTICATION_TEXT_DATA[36], AUTHENTICATION_TEXT_DATA[37]).intern()).build());
                            // Returning here keeps the task from also being reported as a license
                            // failure or going on to request a license.
                            return;
                        }
                        if(error != null){
                            notifyDownloadFailure(new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR).setErrorDescription(decodeAuthenticationText(AUTHENTICATION_TEXT_DATA[37], AUTHENTICATION_TEXT_DATA[37], AUTHENTICATION_TEXT_DATA[36]).intern()).setInternalError(error).build());
                        }else{
                            // The weak reference keeps the plugin's hold on the listener from
                            // keeping the task alive. The new token travels with the listener and
                            // reaches the field only when the license request completes.
                            MediaDownloadTask$MediaDRMLicenseListener listener = new MediaDownloadTask$MediaDRMLicenseListener(new WeakReference<>(MediaDownloadTask.this), authenticationObject);
                            getPluginImpl().requestLicense(authenticationObject, listener);
                        }
                    }
                };
                MediaAuthenticationRequestProcess process = processFactory.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.DownloadAuthenticationRequest, getCacheItem(), processResponseListener);
                process.setIgnoreCache(true); // The authentication request bypasses the cache.
                process.initiateProcess();
            }
        }else{
            // No license is needed, so DownloadTask starts the download unchanged.
            super.internal_start();
        }
    }

    // Runs DownloadTask's own start, skipping the license handling of internal_start() above.
    void startDownload() {
        // Called by the confirmation callback and by MediaDRMLicenseListener once an unexpired
        // license has been granted.
        super.internal_start();
    }

    void notifyDownloadFailure(PluginDownloaderErrorInfo errorInfo) {
        // Package-private wrapper that lets MediaDRMLicenseListener, which is in the same package,
        // reach DownloadTask's failure notification.
        super.internal_notify_failure(errorInfo);
    }

    // Rebuilds a message from AUTHENTICATION_TEXT_DATA.
    private static String decodeAuthenticationText(byte valueSeed, int indexSeed, int lengthSeed) {
        // The start value is 84 - 7*valueSeed, the length is 38*lengthSeed + 44, and table reading
        // starts from 46 - 43*indexSeed. The index is incremented before it is read, so the first
        // entry added is the one after that start. Each following byte is the previous one plus
        // that entry.
        int value = 84 - valueSeed * 7;
        int length = lengthSeed * 38 + 44;
        int index = 46 - indexSeed * 43;
        byte[] text = new byte[length];
        int position = 0;
        while (true) {
            text[position++] = (byte) value;
            index++;
            if (position == length) {
                return new String(text, 0);
            }
            value += AUTHENTICATION_TEXT_DATA[index];
        }
    }

    // Rebuilds a message from CONFIRMATION_TEXT_DATA.
    private static String decodeConfirmationText(int lengthSeed, int indexSeed, int valueSeed) {
        // The length is 2*lengthSeed + 74, the first byte is 70 - 3*valueSeed, and the table index
        // starts at indexSeed + 4. Each step advances the index first, then sets the next byte to
        // the entry plus the previous byte plus 2.
        int length = lengthSeed * 2 + 74;
        int value = 70 - valueSeed * 3;
        int index = indexSeed + 4;
        byte[] text = new byte[length];
        int position = 0;
        while (true) {
            text[position++] = (byte) value;
            if (position == length) {
                return new String(text, 0);
            }
            index++;
            value = CONFIRMATION_TEXT_DATA[index] + value + 2;
        }
    }
}
