/*
 * Binds MeFragment's recycler list and list layout from the given source by resource id, casting
 * each view to its field's type. findRequiredView throws when an id is missing from the source.
 * unbind sets both fields back to null, so the fragment no longer holds those views.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.discover_feed_list, "field 'mRecyclerListView'");
    target.mRecyclerListView = finder.castView(view, R.id.discover_feed_list, "field 'mRecyclerListView'");
    view = finder.findRequiredView(source, R.id.listLayout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.listLayout, "field 'listLayout'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerListView = null;
    target.listLayout = null;
  }
}
