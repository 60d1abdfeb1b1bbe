package tv.velrinia.androidbeta.views.view;

import android.support.v4.widget.NestedScrollView;

class ScrollPaddingListener implements NestedScrollView.OnScrollChangeListener {
    final TitleDetailPopup host;
    final int lowerBound;
    final int upperBound;
    final int scaleFactor;
    final int paddingValue;

    ScrollPaddingListener(TitleDetailPopup popup, int lower, int upper, int scale, int padding) {
        host = popup;
        lowerBound = lower;
        upperBound = upper;
        scaleFactor = scale;
        paddingValue = padding;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedscrollview, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Inside the band the padding falls linearly as scrollY grows, e.g. scale 2, upper 100,
        // scrollY 40 gives 120. A scrollY equal to either bound takes the branch for the side
        // of the band it sits on.
        if(scrollY > lowerBound && scrollY < upperBound) {
            host.topPadding = scaleFactor * (upperBound - scrollY);
            host.topTitleContainer.setPadding(0, host.topPadding, 0, 0);
            host.playTopButton.setPadding(0, host.topPadding, 0, 0);
        } else
        if(scrollY <= lowerBound) {
            // Below the band both views get paddingValue plus one.
            int pad = paddingValue + 1;
            (host.topTitleContainer).setPadding(0, pad, 0, 0);
            host.playTopButton.setPadding(0, pad, 0, 0);
        } else
        if(scrollY >= upperBound) {
            (host.topTitleContainer).setPadding(0, 0, 0, 0);
            host.playTopButton.setPadding(0, 0, 0, 0);
        }
    }
}
