/*
 * Places the popup's app bar by setting its behavior's top offset to the space left below the
 * poster footer. That space is the screen height, minus the status bar, minus the given layout
 * height.
 */
package tv.velrinia.androidbeta.views.view;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

import tv.velrinia.androidbeta.util2.ScreenUtils;

class TopOffsetRunnable implements Runnable {
    final TitleDetailPopup host;
    final CoordinatorLayout.LayoutParams params;

    TopOffsetRunnable(TitleDetailPopup popup, CoordinatorLayout.LayoutParams layoutparams) {
        host = popup;
        params = layoutparams;
    }

    @Override
    public void run() {
        int topOffset;
        // Example: a screen of 1920, a status bar of 60, params.height of 600 and a footer bottom
        // of 500 give an offset of 760.
        int offset = (ScreenUtils.getScreenHeight(host.activity) - host.getStatusBarHeight()) - params.height - host.posterFooter.getBottom();
        // For TVSHOW items, the season button's height is subtracted as well, so the button stays
        // inside the space.
        if("TVSHOW".equals(host.mediaItem.getType())) {
            topOffset = offset - host.seasonButton.getHeight();
        } else {
            topOffset = offset;
        }
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) (host.appBar).getLayoutParams()).getBehavior();
        // If the app bar has no AppBarLayout.Behavior, nothing is moved.
        if(behavior != null) {
            int finalOffset = topOffset;
            behavior.setTopAndBottomOffset(finalOffset);
        }
    }
}
