/*
 * ButterKnife binder for TabletProfileNotifyFragment. On bind it fills the single list field from
 * the listView id, failing when that view is missing, and on unbind it sets the field back to
 * null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import tv.velrinia.androidbetaapp.R;

public class TabletProfileNotifyFragment$$ViewBinder<T extends TabletProfileNotifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    target.mFavListView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'mFavListView'"), R.id.listView, "field 'mFavListView'");
  }

  @Override public void unbind(T target) {
    target.mFavListView = null;
  }
}
