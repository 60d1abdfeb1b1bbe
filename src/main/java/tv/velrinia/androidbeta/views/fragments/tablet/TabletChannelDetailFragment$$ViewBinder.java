/*
 * Connects a TabletChannelDetailFragment to its layout. bind stores the list, the no-result
 * container and the genre title in the fragment, and gives the close button a
 * ClosePageClickListener built with this binder and the fragment.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class TabletChannelDetailFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.tablet.TabletChannelDetailFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mRecyclerListView'");
    target.mRecyclerListView = finder.castView(view, R.id.listView, "field 'mRecyclerListView'");
    view = finder.findRequiredView(source, R.id.noResultContainer, "field 'mNoResultContainer'");
    target.mNoResultContainer = finder.castView(view, R.id.noResultContainer, "field 'mNoResultContainer'");
    view = finder.findRequiredView(source, R.id.genreTitle, "field 'mGenreTitle'");
    target.mGenreTitle = finder.castView(view, R.id.genreTitle, "field 'mGenreTitle'");
    // The close button is looked up only to attach its listener and has no field, so unbind clears
    // the three fields but leaves this listener in place.
    view = finder.findRequiredView(source, R.id.btnClose, "method 'closePage'");
    view.setOnClickListener(new ClosePageClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerListView = null;
    target.mNoResultContainer = null;
    target.mGenreTitle = null;
  }
}
