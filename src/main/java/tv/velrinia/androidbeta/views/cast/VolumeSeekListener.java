/*
 * Sends slider drags to the route as volume requests and holds userSeeking during a touch. On
 * release it schedules ResetSeekingRunnable 250 ms later to clear the flag.
 */
package tv.velrinia.androidbeta.views.cast;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class VolumeSeekListener implements OnSeekBarChangeListener {
    final ControllerDialog owner;
    private final Runnable resetRunnable;

    VolumeSeekListener(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
        this.resetRunnable = new ResetSeekingRunnable(this);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // A new touch within 250 ms of the last release cancels the pending reset, so the flag
        // stays set.
        if (this.owner.userSeeking) {
            this.owner.volumeSlider.removeCallbacks(this.resetRunnable);
        } else {
            this.owner.userSeeking = true;
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.owner.volumeSlider.postDelayed(this.resetRunnable, 250);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A programmatic setProgress from updateVolume reports fromUser as false, so it is not
        // echoed back to the route.
        if (fromUser) {
            this.owner.selectedRoute.requestSetVolume(progress);
        }
    }
}
