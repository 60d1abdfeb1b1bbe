package tv.velrinia.androidbeta.views.adapters;

/**
 * Sets the Click Guard to false in FeedAdapter
 */
class ResetClickGuardRunnable implements Runnable {
    final PreviewClickListener listener;

    ResetClickGuardRunnable(PreviewClickListener l) {
        listener = l;
    }

    @Override
    public void run() {
        // Clears the static guard that every FeedAdapter shares.
        listener.adapter.isDialogOpen = false;
    }
}
