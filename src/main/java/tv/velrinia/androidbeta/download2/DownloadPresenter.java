/*
 * Turns DownloadManager events into calls on a weakly held DownloadView, and turns the view's user
 * actions into DownloadManager requests. A download starts in startDownload, which may first ask
 * for a cellular-network confirmation, then calls enqueueContent. When the task arrives in
 * onItemAttached, audio, text and video tracks are chosen, either from saved preferences or by
 * asking the view for a bitrate. onDialogResult resumes whichever step a dialog paused. Each view
 * helper is a no-op while no view is attached.
 */
package tv.velrinia.androidbeta.download2;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.velrinia.androidbeta.HooqApplication;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.download.ContentActionListener;
import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.download.DownloadStateListener;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download.WrapperCallback;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbetaapp.R;

public class DownloadPresenter implements DownloadStateListener,ContentActionListener {

    /**
     * Shared by the whole class; register and unregister are synchronized and null-checked, so
     * repeated register calls add only one receiver.
     */
    private static DownloadCompleteReceiver receiver;
    /**
     * Weak, so the presenter never keeps a screen alive; once the view is collected, the helpers
     * below skip their call.
     */
    protected WeakReference<DownloadView> viewRef;

    public static synchronized void register() {
        CoreManager.aLog().d("Enter");
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
            IntentFilter filter = new IntentFilter(
                    "tv.velrinia.android.INTENT_ACTION_DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(VstbLibraryManager.getContext()).registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unregister() {
        CoreManager.aLog().d("Enter");
        if (receiver != null) {
            LocalBroadcastManager.getInstance(VstbLibraryManager.getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void attachView(DownloadView view) {
        this.viewRef = new WeakReference<DownloadView>(view);
        // The base presenter lists every task right away; DownloadItemPresenter overrides this
        // with single-item state.
        showTrackOptions(DownloadManager.getInstance().getItems());
    }

    //Removes the weak reference once the view is detached.
    public void detachView(DownloadView view) {
        // A detach from a view that is no longer the current one leaves the current view attached.
        DownloadView current = getActiveView();
        if(current != null && current.equals(view)) {
            viewRef = null;
        }
    }

    @Nullable
    protected DownloadView getView() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    @Nullable
    protected DownloadView getActiveView() { return this.viewRef != null ? this.viewRef.get() : null; }

    /**
     * request a view refresh.
     */
    public void resetView() {
       showTrackOptions(DownloadManager.getInstance().getItems());
    }

    public void startDownload(UserContentItem item) {
        Context context = VstbLibraryManager.getContext();
        // The alert covers both a missing connection and data not being allowed. The download goes
        // ahead only when the view returns this request to onDialogResult.
        if(!AppUtils.isNetworkConnected(context) || !AppUtils.isDataAllowed(context)) {
            CoreManager.aLog().d("Showing Cellular Network Alert Dialogue !");
            notifyDialog(DialogType.CELLULAR_NETWORK_ALERT, item);
        } else {
            startDownloadInternal(item);
        }

    }

    public void pauseDownload(final String assetId) {
        // The item is marked TRANSIENT before the request; on a zero return it stays that way
        // until a later state callback or refresh replaces it.
        setTransientStatus(assetId);
        int retVal = DownloadManager.getInstance().pauseOrResume(true, assetId, null);
        CoreManager.aLog().e("retVal = %d", retVal);
        if(retVal != 0) {
            // On a non-zero return the status is rebuilt from the task, so the view does not stay
            // TRANSIENT.
            refreshState(assetId);
            showErrorMessage("Failed to Pause, Try after sometime");
        }
    }

    public void resumeDownload(String assetId) {
        setTransientStatus(assetId);
        int retVal = DownloadManager.getInstance().pauseOrResume(false, assetId, null);
        CoreManager.aLog().e("retVal = %d", retVal);
        if(retVal != 0) {
            refreshState(assetId);
            showErrorMessage("Failed to Resume, Try after sometime");
        }
    }

    public void deleteAssets(List<String> assetIds) {
        AssetDeleteCallback callback = new AssetDeleteCallback(this,assetIds);
        // The callback consumes the passed list; false means the list was empty.
        if(!callback.startDeleting()) {
            showErrorMessage("Please Select Assets !");
        }
    }

    public void onDialogResult(DialogRequest request) {
        int result;
        if(request.type == null) {
            CoreManager.aLog().e("Invalid Dialog Type!");
            return;
        }
        // Each branch checks the request type before casting, and TRACK_SELECTION also checks for
        // an Integer result; a mismatch is logged and the dialog result is dropped. The
        // TRACK_SELECTION integer goes to selectVideoTrack as the bitrate selection.
        switch (request.type) {
            case CELLULAR_NETWORK_ALERT:
                if(!(request.request instanceof UserContentItem)) {
                    CoreManager.aLog().e("Invalid requestObject passed %s", request.request);
                    return;
                }
                startDownloadInternal((UserContentItem) request.request);
                break;
            case TRACK_SELECTION:
                if(!(request.request instanceof ContentDownloadTask)) {
                    CoreManager.aLog().e("Invalid requestObject passed %s", request.request);
                    return;
                }
                Object object = request.getResult();
                if(!(object instanceof Integer)) {
                    CoreManager.aLog().e("Invalid resultObject passed %s", object);
                    return;
                }
                ContentDownloadTask task = ((ContentDownloadTask) request.request);
                result = (Integer) object;
                MediaDownloadVideoTrack videoTrack = selectVideoTrack(result, task.getVideoTracks2());
                task.setVideoTrack(videoTrack);
                DownloadManager.getInstance().enqueueItem(task, this);
                break;
        }
    }

    public ItemDownloadStatus getDownloadStatus(String assetId) {
        ContentDownloadTask  wrapper = DownloadManager.getInstance().getItem(assetId);
        ItemDownloadStatus status = ItemDownloadStatus.NONE;
        if(wrapper != null) {
            // NONE when DownloadManager has no task for the id.
            status = toDownloadStatus(wrapper.getCachedState());
        }
        return status;
    }

    public ContentDownloadTask getItemWrapper(final String assetId) {
        return DownloadManager.getInstance().getItem(assetId);
    }

    @Override
    public void onContentItemError(UserContentItem item, int errorCode, ServiceError serviceError) {
        // Clears the spinner shown by startDownloadInternal and re-lists the tasks, then shows a
        // message chosen by the error code.
        hideProgress();
        showTrackOptions(DownloadManager.getInstance().getItems());
        showErrorForCode(errorCode,serviceError);
    }

    @Override
    public void onContentItemAdded(UserContentItem item) {
        showTrackOptions(DownloadManager.getInstance().getItems());
    }


    @Override
    public void onContentItemRemoved(UserContentItem item) {
        resetAfterRemoval(item);
    }

    @Override
    public void onContentItemRemoveFailed(UserContentItem item, int errorCode, ServiceError error) {
        showErrorMessage("Removal Failed , Please Try again Later !");
    }

    @Override
    public void onItemAttached(WrapperCallback callback, ContentDownloadTask wrapper) {
        CoreManager.aLog().d("Enter");
        hideProgress();
        MediaDownloadAudioTrack audioTrack;

        // The preferred audio language comes from the audioKey preference, falling back to the
        // default language preference.
        Context context = HooqApplication.getInstance();
        String defaultAudio = PrefsHelper.getDefaultString(context
                ,context.getResources().getString(R.string.audioKey)
                ,PrefsHelper.getDefaultLanguage(context));
        audioTrack = selectAudioTrack(wrapper.getAudioTracks2(), defaultAudio);
        // No audio track is added when the task offers none.
        if(audioTrack != null) {
            wrapper.addAudioTrack(audioTrack);
        }
        //add all visual text tracks
        wrapper.selectAllVisualTextTracks();

        String defaultBitrate = PrefsHelper.getDefaultString(context
                ,context.getResources().getString(R.string.downloadKey)
                ,"");
        // An empty saved choice goes straight to the TRACK_SELECTION dialog.
        if(!defaultBitrate.isEmpty()) {
            String[] bitrates = context.getResources().getStringArray(R.array.downloadOption);
            int index = -1;
            // There is no break, so when several entries match case-insensitively the last one
            // wins; for example, "hd" against ["SD", "HD"] gives index 1.
            for(int i = 0; i<bitrates.length; i++) {
                if(defaultBitrate.equalsIgnoreCase(bitrates[i])) {
                    index = i;
                }
            }
            if(index >= 0) {
                // The matched position is turned into a bitrate by AppUtils, and the task is
                // enqueued without asking the user.
                int selectedBitrate = AppUtils.getBitrateForSelection(context, index);
                MediaDownloadVideoTrack videoTrack = selectVideoTrack(selectedBitrate, wrapper.getVideoTracks2());
                wrapper.setVideoTrack(videoTrack);
               DownloadManager.getInstance().enqueueItem(wrapper, this);
                return;
            }
        }

        // Reached when there is no saved choice or the saved choice matches no entry of
        // downloadOption.
        notifyDialog(DialogType.TRACK_SELECTION, wrapper);

    }

    @Override
    public void onContentItemStateChanged(UserContentItem item, CachedState state) {
        updateStatus(item, state);
    }

    @Override
    public void onContentItemFailed(UserContentItem item, ServiceError error) {
        // A failure only changes the shown status to FAILED; no message is shown.
        updateStatus(item, CachedState.Failed);
    }

    @Override
    public void onContentItemProgress(UserContentItem item, float progress) {
        updateProgress(item, progress);
    }

    protected void showProgress() {
        DownloadView view = getView();
        if (view != null) {
            view.showProgress();
        }
    }

    protected void hideProgress() {
        DownloadView view = getView();
        if (view != null) {
            view.hideProgress();
        }
    }

    protected void notifyDialog(DialogType dialogType, Object requestObject) {
        DownloadView view = getView();
        if (view != null) {
            view.showDialog(new DialogRequest(dialogType, requestObject));
        }
    }

    protected void showMessage(String message) {
        DownloadView view = getView();
        if (view != null) {
            view.showMessage(message);
        }
    }

    protected void showErrorMessage(String message) {
        DownloadView view = getView();
        if (view != null) {
            view.showErrorMessage(message);
        }
    }

    protected void showTrackOptions(List<ContentDownloadTask> wrappers) {
        DownloadView view = getView();
        if (view != null) {
            view.showTracks(wrappers);
        }
    }

    protected void updateStatus(UserContentItem item, CachedState state) {
        DownloadView view = getView();
        if (view != null) {
            view.showItemStatus(item.getContentAssetId(), toDownloadStatus(state));
        }
    }

    protected void setTransientStatus(final String assetId) {
        DownloadView view = getView();
        if (view != null) {
            view.showItemStatus(assetId, ItemDownloadStatus.TRANSIENT);
        }
    }

    protected void refreshState(final String assetId) {
        DownloadView view = getView();
        if (view != null) {
            ContentDownloadTask item = getItemWrapper(assetId);
            if(item == null) {
                view.showItemStatus(assetId, ItemDownloadStatus.NONE);
            } else if(item.isActive()) {
                view.showItemStatus(assetId, ItemDownloadStatus.TRANSIENT);
            }  else {
                view.showItemStatus(assetId, toDownloadStatus(item.getCachedState()));
            }
        }
    }

    protected void updateProgress(UserContentItem item,float progress) {
        DownloadView view = getView();
        if (view != null) {
            view.showItemProgress(item.getContentAssetId(),progress);
        }
    }

    /**
     * signal the view to re list the items
     */
    protected void resetAfterRemoval(UserContentItem item) {
        showTrackOptions(DownloadManager.getInstance().getItems());
    }

    protected void showErrorForCode(int code, ServiceError error) {
        String msg = "Unexpected Error Occured, Try again Later!";
        // Codes 0 and 10 use the ServiceError detail when an error is given; every other code uses
        // the table below, and unlisted codes such as 1 or 7 keep the generic text. Example: code
        // 10 with a null error shows the generic text.
        if (code != 10 && code != 0) {
            switch (code) {
                case 2:
                case 3:
                    msg = "Please try after sometime !";
                    break;
                case 4:
                    msg = "Please restart App and Try Again !";
                    break;
                case 5:
                    msg = "Download Max Limit Reached !";
                    break;
                case 6:
                    msg = "Network Failure, Please Try Again !";
                    break;
            }
        } else if (error != null) {
            // codes 0 and 10 show the service error's detail
            msg = error.getDetail2();
        }
        // Shown through showMessage, not showErrorMessage.
        showMessage(msg);
    }

    private void startDownloadInternal(UserContentItem item) {
        // Only result 0 leaves the spinner up; it is hidden later by onItemAttached or
        // onContentItemError.
        int result = DownloadManager.getInstance().enqueueContent(item, this);
        String msg = null;
        switch (result) {
            case 0:
                showProgress();
                return;
            case 1:
                msg = "Invalid Information Passed ";
                break;
            case 2:
            case 3:
                msg = "Processing Previous Request, Please Wait !";
                break;
            default:
                msg = "Unknown Error";
                break;
        }
        CoreManager.aLog().e("retVal = %d",result);
        if(msg != null) {
            showErrorMessage(msg);
        }
    }

    /**
     * Null maps to NONE, as do Deleted and Missing; any state without its own case also stays
     * NONE.
     */
    private static ItemDownloadStatus toDownloadStatus(@Nullable CachedState state) {
        ItemDownloadStatus item =  ItemDownloadStatus.NONE;
        if(state == null) {
            CoreManager.aLog().e("State is null, Probably not synched yet !");
        } else {
            switch (state) {
                case Deleted:
                case Missing:
                    item = ItemDownloadStatus.NONE;
                    break;
                case Downloaded:
                    item = ItemDownloadStatus.DOWNLOADED;
                    break;
                case Downloading:
                    item = ItemDownloadStatus.DOWNLOADING;
                    break;
                case Paused:
                    item = ItemDownloadStatus.PAUSED;
                    break;
                case Failed:
                    item = ItemDownloadStatus.FAILED;
                    break;
                case Queued:
                    item = ItemDownloadStatus.ENQUEUED;
                    break;
            }
        }
        return item;
    }

    /**
     * Picks the track matching the language, else the first one.
     */
    private MediaDownloadAudioTrack selectAudioTrack(List<MediaDownloadAudioTrack> tracks, String language) {
        MediaDownloadAudioTrack defaultTrack = null;
        int size = tracks.size();
        if(size > 0) {
            defaultTrack = tracks.get(0);
            // The language scan runs only with more than one track and a non-empty language; a
            // single track is used as is, and an empty list gives null.
            if(size > 1 && !TextUtils.isEmpty(language)){
                for(MediaDownloadAudioTrack track : tracks) {
                    // The first match wins; with no match the first track is kept.
                    if(track.getLanguageCode().equalsIgnoreCase(language)) {
                        defaultTrack = track;
                        break;
                    }
                }
            }
        } else {
            CoreManager.aLog().w("audio_track_list is empty!");
        }
        if(defaultTrack != null) {
            CoreManager.aLog().d("selected_track = %s %s",defaultTrack.getLanguageCode(),defaultTrack.getName());
        }

        return defaultTrack;
    }

    /**
     * Select the video track whose bitrate is closest to the selected one
     */
    private MediaDownloadVideoTrack selectVideoTrack(int selectedBitrate, List<MediaDownloadVideoTrack> videoTracks) {
        // Example: a selection of 500 becomes 512000; tracks of 400000 and 600000 give differences
        // of 112000 and 88000, so the second track is chosen. The strict comparison keeps the
        // earlier track on a tie.
        int bestDiff = Integer.MAX_VALUE;
        int selectedTrackIndex = 0;
        // the selection value is scaled by 1024 before comparing with MediaDownloadVideoTrack::getBitrate
        selectedBitrate *= 1024;
        int diff = 0;
        // Expects a non-empty list, since the result is read at selectedTrackIndex, which starts
        // at 0.
        for(int i = 0; i<videoTracks.size(); i++) {
            MediaDownloadVideoTrack track = videoTracks.get(i);
            diff = Math.abs((selectedBitrate- track.getBitrate()));
            if(diff < bestDiff) {
                bestDiff = diff;
                selectedTrackIndex = i;
            }
        }
        MediaDownloadVideoTrack track = videoTracks.get(selectedTrackIndex);
        CoreManager.aLog().d("Choosing Video Track with bitrate %s",track.getBitrate());
        return track;
    }
}
