/*
 * Forwards a click to TabletProfileFragment.loadNotificationPage. The click first passes through
 * ButterKnife's DebouncingOnClickListener, which suppresses rapid repeat taps, so a quick double
 * tap does not load the notification page twice in a row.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/***********************************************/
///Notification ClickListener
/***********************************************/
class NotificationPageClickListener extends DebouncingOnClickListener {
    final TabletProfileFragment$$ViewBinder viewBinder;
    final TabletProfileFragment profileFragment;
    NotificationPageClickListener(TabletProfileFragment$$ViewBinder binder, TabletProfileFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.loadNotificationPage();
    }
}
