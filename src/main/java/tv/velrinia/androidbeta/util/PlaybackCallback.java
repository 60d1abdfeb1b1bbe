/*
 * Starts playback of a media item. onPrepare flags loading and stamps the start time. getTitle
 * builds a play-info request for one episode or for the whole title. onSelect uses the returned
 * text to settle the play index, requests a user access token and hands the chosen asset to the
 * VSTB library manager. Non-empty text in onSelect and any onDismiss both reset the loading views
 * on view.
 */
package tv.velrinia.androidbeta.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.qpimplementations.UserAccessTokenAction;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ItemCallback;

final class PlaybackCallback implements ItemCallback {

    final int index;
    final MediaItem2 item;
    final Context context;
    final boolean autoPlay;
    final int position;
    final View view;

    PlaybackCallback(int index, MediaItem2 item, Context context, boolean autoPlay, int position, View view) {
        this.index = index;
        this.item = item;
        this.context = context;
        this.autoPlay = autoPlay;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onPrepare() {
        MediaJsonParser.isLoading = true;
        // AnalyticsHelper.trackPlaybackStart reports its Delay as the seconds since this stamp.
        AppConfig.playbackStartTime = System.currentTimeMillis();
    }

    @Override
    public String getTitle() {
        // An index below 0, a missing episode list, a null episode or an empty episode uuid all
        // fall back to the title id. For example, index 2 with an episode uuid requests play info
        // for that episode's uuid.
        String contentId = "";
        if (index > -1) {
            ArrayList<DownloadRecord> downloadItems = item.getEpisodes();
            if (downloadItems != null) {
                DownloadRecord itemToPlay = downloadItems.get(index);
                if (itemToPlay != null) {
                    contentId = itemToPlay.getContentUuid();
                }
            }
        }
        //If download list is not available, play titleDetail Id
        if (!TextUtils.isEmpty(contentId)) {
            return ApiRequestHelper.getPlayInfo(contentId);
        } else {
            return ApiRequestHelper.getPlayInfo(item.getTitleId());
        }
    }

    @Override
    public void onSelect(String s) {
        // Empty returned text skips playback and leaves the loading views untouched.
        if (!TextUtils.isEmpty(s)) {
            int playIndex = MediaJsonParser.applyResumeState(context, s, item, index, autoPlay, position);
            new UserAccessTokenAction().initiateRequest();
            VstbLibraryManager vstbManager = VstbLibraryManager.getInstance();
            // A result above -1 plays that episode's asset id; -1 or lower plays the title's own
            // asset id.
            if (playIndex > -1) {
                vstbManager.playMediaAsset(context, item, playIndex,
                        item.getEpisodes().get(playIndex).getAssetId());
            } else {
                vstbManager.playMediaAsset(context, item, playIndex,
                        item.getAssetId());
            }
            MediaJsonParser.resetLoadingViews(view);
        }
    }

    @Override
    public void onDismiss(String s) {
        MediaJsonParser.resetLoadingViews(view);
    }
}
