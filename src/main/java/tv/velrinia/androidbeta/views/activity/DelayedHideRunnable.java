package tv.velrinia.androidbeta.views.activity;

/**
 * Runnable whose run calls toggle(false) on the given PlayerActivity, so it can be posted to run
 * later.
 */
class DelayedHideRunnable implements Runnable {

    final PlayerActivity activity;

    DelayedHideRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggle(false);
    }
}
