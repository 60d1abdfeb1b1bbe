/*
 * Holds the views of the discover list's header row: a last-watch pager and a spotlight pager,
 * each with a container for its page indicator. TabletDiscoverAdapter creates it for view type 0
 * and sets pager heights, adapters and indicators when binding.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.velrinia.androidbeta.views.view.WrappingViewPager;
import tv.velrinia.androidbetaapp.R;

public class LastWatchViewHolder extends DiscoverBaseViewHolder {

    final TabletDiscoverAdapter adapter;
    WrappingViewPager highlightPager;
    WrappingViewPager lastWatchPager;
    LinearLayout pageMakerContainer;
    /**
     * Stretched to full width by binding when only spotlight items exist.
     */
    FrameLayout spotLightLayout;
    FrameLayout watchLaterLayout;
    /**
     * Binding uses this only as a layout probe. When the inflated layout has it, pagers are two
     * fifths of the screen width tall, otherwise two sevenths.
     */
    LinearLayout lastWatchContainer;
    WrappingViewPager spotLightPager;
    LinearLayout pageMakerContainerSpotLight;

    public LastWatchViewHolder(TabletDiscoverAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        highlightPager = (WrappingViewPager) view.findViewById(R.id.highlightViewpager);
        lastWatchPager  = (WrappingViewPager) view.findViewById(R.id.lastWatchViewpager);
        lastWatchContainer = (LinearLayout) view.findViewById(R.id.lastWatchContainer);
        pageMakerContainer = (LinearLayout) view.findViewById(R.id.pageMakerContainer);
        spotLightPager = (WrappingViewPager) view.findViewById(R.id.spotLightImage);
        pageMakerContainerSpotLight = (LinearLayout) view.findViewById(R.id.pageMakerContainerSpotLight);
        spotLightLayout = (FrameLayout) view.findViewById(R.id.spotLight_linear_layout);
        watchLaterLayout = (FrameLayout) view.findViewById(R.id.watch_later_linear_layout);
    }
}
