/*
 * A row of page markers for a ViewPager. setViewPager registers this view as a page-change
 * listener. refreshMarkers then builds one clickable ImageView per adapter page and highlights the
 * current page. Each page selection restyles the existing markers, and every ViewPager callback is
 * passed on to an optional second listener. Marker clicks go through PagerItemClickListener, which
 * reads the page index from the marker's tag and moves the pager there.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbetaapp.R;

public class PagerIndicator
        extends LinearLayout implements OnPageChangeListener {
    private List<ImageView> markers;
    private LinearLayout indicatorContainer;
    private Context context;
    /**
     * Package-private so that PagerItemClickListener can move the pager directly.
     */
    ViewPager viewPager;
    private OnPageChangeListener pageListener;

    public PagerIndicator(Context ctx) {
        super(ctx);
        context = ctx;
        inflateLayout();
    }

    /**
     * Inflates the marker layout into this view and starts with an empty marker list, so
     * setCurrentItem changes nothing until refreshMarkers has run.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pager_marker, this);
        indicatorContainer = (LinearLayout) findViewById(R.id.pager_indicator_container);
        markers = new ArrayList<>();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The pager must not be null, since the listener is added to it at once. No markers are built
     * here, so call refreshMarkers afterwards.
     */
    public void setViewPager(ViewPager ViewPager) {
        viewPager = ViewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void setPageListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * Does nothing without a pager and adapter. Call it whenever the page count changes, because
     * setCurrentItem only updates markers that already exist.
     */
    public void refreshMarkers() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            indicatorContainer.removeAllViews();
            // Empties the list so it matches the container that was just cleared.
            markers.removeAll(markers);
            final float density = context.getResources().getDisplayMetrics().density;
            // This is 3 dp rounded to pixels: at density 2.0 it is (int)6.5 = 6 px. The bottom
            // padding is a fixed 10 px instead.
            int padding = (int) (density * 3 + 0.5f);
            int fullCount = viewPager.getAdapter().getCount();
            for (int i = 0; i < fullCount; i++) {
                ImageView marker = new ImageView(context);
                marker.setPadding(padding, padding, padding, 10);
                if (i == viewPager.getCurrentItem()) {
                    marker.setImageResource(R.drawable.viewpager_marker_selected_updated);
                } else {
                    marker.setImageResource(R.drawable.viewpager_marker_normal_updated);
                }
                // The tag holds the page index, which PagerItemClickListener reads back as an
                // Integer.
                marker.setTag(i);
                marker.setOnClickListener(new PagerItemClickListener(this));
                markers.add(marker);
                indicatorContainer.addView(marker);
            }
        }
    }

    private void setCurrentItem(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            // Taking the smaller of the two counts keeps a grown adapter from indexing past the
            // end of the marker list.
            int fullCount = Math.min(viewPager.getAdapter().getCount(), markers.size());
            for (int i = 0; i < fullCount; i++) {
                // Pages without a marker are skipped until the next refreshMarkers.
                ImageView marker = markers.get(i);
                if (marker != null) {
                    if (i == position) {
                        marker.setImageResource(R.drawable.viewpager_marker_selected_updated);
                    } else {
                        marker.setImageResource(R.drawable.viewpager_marker_normal_updated);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll callbacks are only passed on; markers change only on selection.
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Markers are updated before the forwarded listener is notified.
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

}
