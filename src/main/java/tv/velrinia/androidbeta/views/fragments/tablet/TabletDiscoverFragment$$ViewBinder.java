/*
 * Connects a TabletDiscoverFragment to its layout. bind looks up the feed list and the
 * swipe-to-refresh container by id and stores them in the fragment, and unbind sets both fields
 * back to null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class TabletDiscoverFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.tablet.TabletDiscoverFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Both views must be present in source, because each is fetched with findRequiredView.
    view = finder.findRequiredView(source, R.id.discover_feed_list, "field 'mRecyclerListView'");
    target.mRecyclerListView = finder.castView(view, R.id.discover_feed_list, "field 'mRecyclerListView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
