/*
 * Debounced click handler that forwards a tap to skipLogin on the splash fragment it was built
 * with; taps in quick succession are dropped and the binder is only stored.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SplashSkipListener extends DebouncingOnClickListener {
    final UserSplashFragment$$ViewBinder viewBinder;
    final UserSplashFragment fragment;

    SplashSkipListener(UserSplashFragment$$ViewBinder binder, UserSplashFragment fragment) {
        this.viewBinder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p) {
        fragment.skipLogin();
    }
}
