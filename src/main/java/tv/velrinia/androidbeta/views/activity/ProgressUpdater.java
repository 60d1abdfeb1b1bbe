package tv.velrinia.androidbeta.views.activity;

import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.d_2;

/**
 * Polls castManager about once a second while castManager.f() returns true, copying a position
 * into the activity's seek bar and current-time text and filling in the seek bar maximum and
 * duration text. It reposts itself through the activity's handler; when f() returns false it
 * removes pending posts and stops.
 */
class ProgressUpdater implements Runnable {

    final PlayerActivity activity;

    ProgressUpdater(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.castManager.f()) {
            try {
                if (activity.castManager.F()) {
                    // The long result is narrowed to int; playbackPosition is also the start
                    // position LicenseTokenListener passes when loading media.
                    activity.playbackPosition = (int) activity.castManager.N();
                    activity.seekBar.setProgress(activity.playbackPosition);
                    activity.updateTimeText(activity.playbackPosition, activity.currentTimeView, false);
                }
                // Runs while the duration text still equals " / 0:00:00", so the maximum is
                // refreshed on each tick until that text changes.
                if (activity.durationView.getText().equals(" / 0:00:00")) {
                    activity.seekBar.setMax((int) activity.castManager.L());
                    activity.updateTimeText((int) activity.castManager.L(), activity.durationView, true);
                }
            } catch (d_2 e) {
                e.printStackTrace();
            } catch (b_2 e) {
                e.printStackTrace();
            }
            // Reposted even after a caught exception, so one failed call does not stop polling.
            activity.handler.postDelayed(activity.progressRunnable, 1000);
        } else {
            activity.handler.removeCallbacks(activity.progressRunnable);
        }
    }
}
