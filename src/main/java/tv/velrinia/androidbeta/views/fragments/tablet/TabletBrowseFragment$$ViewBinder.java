/*
 * Connects a TabletBrowseFragment to the views of its inflated layout. bind looks up the genre
 * list and the search input by id and stores them in the fragment's fields, and unbind sets those
 * two fields back to null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class TabletBrowseFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.tablet.TabletBrowseFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.genreList, "field 'mRecyclerListView'");
    target.mRecyclerListView = finder.castView(view, R.id.genreList, "field 'mRecyclerListView'");
    view = finder.findRequiredView(source, R.id.inputSearch, "field 'inputSearch'");
    target.inputSearch = finder.castView(view, R.id.inputSearch, "field 'inputSearch'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerListView = null;
    target.inputSearch = null;
  }
}
