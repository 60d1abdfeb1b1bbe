/*
 * Confirm action for the data-streaming dialog raised by
 * ContinueWatchingPagerAdapter.startPlayback. It dismisses the dialog. Then, unless
 * MediaJsonParser.isLoading is already set, it sets the flag, launches playback with the position
 * and resume index captured when the dialog was built, and records the resume through the
 * adapter's trackResume.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;

class ResumeConfirmClickListener implements View.OnClickListener {

    final ContinueWatchingPagerAdapter owner;
    final InfoConfirmDialog dialog;
    final MediaItem2 item;
    final int position;
    final int resumeIndex;

    ResumeConfirmClickListener(ContinueWatchingPagerAdapter owner, InfoConfirmDialog dialog, MediaItem2 item, int position, int resumeIndex) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
        this.position = position;
        this.resumeIndex = resumeIndex;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        if (!MediaJsonParser.isLoading) {
            MediaJsonParser.isLoading = true;
            MediaJsonParser.launchPlaybackWithOptions(owner.context, item, position, true, resumeIndex, null);
            owner.trackResume(item, resumeIndex);
        }
    }
}
