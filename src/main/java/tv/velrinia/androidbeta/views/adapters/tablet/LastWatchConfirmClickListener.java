/*
 * Handles confirmation of a dialog on the last-watch pager. It starts playback of the show at the
 * stored position and download index, reports the tap to the adapter, then dismisses the dialog.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class LastWatchConfirmClickListener implements View.OnClickListener {
    final TabletLastWatchPagerAdapter adapter;
    final MediaItem2 show;
    final int position;
    final int downloadIndex;
    final InfoConfirmDialog dialog;

    LastWatchConfirmClickListener(
            TabletLastWatchPagerAdapter adapter,
            MediaItem2 show, int position, int downloadIndex, InfoConfirmDialog dialog) {
        this.adapter = adapter;

        this.show = show;
        this.position = position;
        this.downloadIndex = downloadIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The static isLoading flag is shared with the episode listeners; while it is set, a tap
        // does nothing and the dialog stays open.
        if (!MediaJsonParser.isLoading) {
            MediaJsonParser.isLoading = true;
            MediaJsonParser.launchPlaybackWithOptions(adapter.context, show, position, true, downloadIndex, null);
            adapter.reportLastWatchTap(show, downloadIndex);
            dialog.dismiss();
        }
    }
}
