/*
 * Seek bar listener for the player: dragging shows the seek time and holds off the auto-hide of
 * the controls, and release hands the chosen position to playback.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.widget.SeekBar;

class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerActivity activity;

    PlayerSeekListener(final PlayerActivity ref) {
        activity = ref;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the seek text, so progress set by playback leaves it alone.
        if (fromUser)
            activity.updateTimeText(progress, activity.seekTimeText, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seekTimeText.setVisibility(View.VISIBLE);
        // Removing the pending hide keeps the controls up during the drag; only the local branch
        // below posts it again.
        activity.handler.removeCallbacks(activity.hideControlsRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seekTimeText.setVisibility(View.GONE);

        // While casting the seek goes to the remote player, otherwise to the local one.
        if (activity.isCasting) {
            try {
                if (activity.videoCastManager.F())
                    activity.videoCastManager.h(seekBar.getProgress());
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.d_2 e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e) {
                e.printStackTrace();
            }
        } else {
            activity.handler.postDelayed(activity.hideControlsRunnable, 3000);
            activity.playerManager.seekTo(seekBar.getProgress());
        }
    }
}
