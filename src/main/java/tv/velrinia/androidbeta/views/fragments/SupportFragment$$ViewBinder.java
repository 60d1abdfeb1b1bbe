/*
 * Binds SupportFragment's recycler list, title text and toolbar from the source by resource id,
 * and gives the up button a CloseClickListener built from this binder and the target.
 * findRequiredView throws when an id is absent, so binding fails on the first missing view. unbind
 * clears the three fields but leaves the click listener on the button.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;
import tv.velrinia.androidbetaapp.R;

public class SupportFragment$$ViewBinder<T extends SupportFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The same list id that MeFragment binds, so both layouts use discover_feed_list.
    view = finder.findRequiredView(source, R.id.discover_feed_list, "field 'mRecyclerListView'");
    target.mRecyclerListView = finder.castView(view, R.id.discover_feed_list, "field 'mRecyclerListView'");
    view = finder.findRequiredView(source, R.id.title, "field 'fragmentTitle'");
    target.fragmentTitle = finder.castView(view, R.id.title, "field 'fragmentTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The button is looked up as required but is not stored in a field, so unbind has nothing of
    // it to clear.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new CloseClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mRecyclerListView = null;
    target.fragmentTitle = null;
    target.toolbar = null;
  }
}
