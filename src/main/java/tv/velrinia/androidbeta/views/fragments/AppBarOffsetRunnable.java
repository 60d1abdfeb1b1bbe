package tv.velrinia.androidbeta.views.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

import tv.velrinia.androidbeta.util2.ScreenUtils;

/**
 * Offsets the app bar so that the space left below it is at least one poster row high,
 * and sizes the poster view to a third of the screen height.
 */
class AppBarOffsetRunnable implements Runnable {

    final ImageLoadListener owner;

    AppBarOffsetRunnable(ImageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Row height is one column width times 1.5. For example, a 1080 px wide phone with 2
        // columns gives 540 * 1.5 = 810. The width is divided as an int before scaling.
        int spans = this.owner.fragment.isTablet ? 5 : 2;
        int minHeight = (int) ((ScreenUtils.getScreenWidth(this.owner.fragment.getActivity())
                / spans) * 1.5);

        int containerHeight = ScreenUtils.getScreenHeight(this.owner.fragment.getActivity()) -
                this.owner.appBarLayout.getTotalScrollRange();

        if (containerHeight < minHeight) {
            // This is always negative here, so the bar moves up by the shortfall: a 700 px
            // container against an 810 px row gives -110.
            int newPadding = containerHeight - minHeight;
            CoordinatorLayout.LayoutParams params =
                    (CoordinatorLayout.LayoutParams) this.owner.appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            if (behavior != null) {
                behavior.setTopAndBottomOffset(newPadding);
            }
        }

        this.owner.fragment.posterView.getLayoutParams().height =
                ScreenUtils.getScreenHeight(this.owner.fragment.getActivity()) / 3;
    }
}
