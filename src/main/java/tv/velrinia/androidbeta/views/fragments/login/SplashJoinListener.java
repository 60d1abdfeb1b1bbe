/*
 * Debounced click handler that forwards a tap to joinFree on the splash fragment it was built
 * with; taps in quick succession are dropped and the binder is only stored.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SplashJoinListener extends DebouncingOnClickListener {
    final UserSplashFragment$$ViewBinder viewBinder;
    final UserSplashFragment fragment;

    SplashJoinListener(UserSplashFragment$$ViewBinder binder, UserSplashFragment fragment) {
        this.viewBinder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p) {
        fragment.joinFree();
    }
}
