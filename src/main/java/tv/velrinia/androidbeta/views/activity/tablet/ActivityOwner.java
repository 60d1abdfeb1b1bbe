package tv.velrinia.androidbeta.views.activity.tablet;

/**
 * Holds the tablet main screen for work posted back to it from a network reply.
 */
class ActivityOwner {
    final TabletMainActivity activity;

    ActivityOwner(TabletMainActivity activity) {
        this.activity = activity;
    }
}
