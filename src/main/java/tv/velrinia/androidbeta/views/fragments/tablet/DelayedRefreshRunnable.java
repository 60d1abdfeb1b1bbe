/*
 * When run, makes the browse fragment reached through the owning TabletBrowseCallback show its
 * empty state.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

class DelayedRefreshRunnable implements Runnable {

    final TabletBrowseCallback owner;

    DelayedRefreshRunnable(TabletBrowseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.browseFragment.showEmptyState();
    }
}
