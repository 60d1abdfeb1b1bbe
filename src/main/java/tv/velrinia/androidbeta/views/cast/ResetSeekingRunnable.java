/*
 * Posted on the volume slider after a drag ends; if the user is still seeking, it clears the flag
 * and resyncs the slider with the route's current volume.
 */
package tv.velrinia.androidbeta.views.cast;

class ResetSeekingRunnable implements Runnable {
    final VolumeSeekListener owner;

    ResetSeekingRunnable(VolumeSeekListener volumeSeekListener) {
        this.owner = volumeSeekListener;
    }

    public void run() {
        if (this.owner.owner.userSeeking) {
            this.owner.owner.userSeeking = false;
            this.owner.owner.updateVolume();
        }
    }
}
