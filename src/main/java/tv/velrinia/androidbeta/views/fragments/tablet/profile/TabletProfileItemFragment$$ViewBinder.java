/*
 * ButterKnife binder for TabletProfileItemFragment. bind looks up each view in source, fills the
 * fragment's view fields and attaches debounced click listeners for clear-all, edit, save and
 * cancel. unbind sets the view fields back to null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import tv.velrinia.androidbetaapp.R;

public class TabletProfileItemFragment$$ViewBinder<T extends TabletProfileItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // appears only in that error. The clear-all view is looked up once and serves both as a field
    // and as a click target.
    view = finder.findRequiredView(source, R.id.clearAllBtn, "field 'clearAllBtn' and method 'clearAllitem'");
    target.clearAllBtn = finder.castView(view, R.id.clearAllBtn, "field 'clearAllBtn'");
    view.setOnClickListener(new ClearAllClickListener(this, target));
    target.editLayout = finder.castView(finder.findRequiredView(source, R.id.editLayout, "field 'editLayout'"), R.id.editLayout, "field 'editLayout'");
    target.saveLayout = finder.castView(finder.findRequiredView(source, R.id.saveLayout, "field 'saveLayout'"), R.id.saveLayout, "field 'saveLayout'");
    target.mRecyclerListView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'mRecyclerListView'"), R.id.listView, "field 'mRecyclerListView'");
    target.mNoResultTxt = finder.castView(finder.findRequiredView(source, R.id.lblNoResult, "field 'mNoResultTxt'"), R.id.lblNoResult, "field 'mNoResultTxt'");
    // The edit, save and cancel buttons only receive listeners. Each listener gets this binder and
    // the target fragment, and calls the fragment method named in its description.
    view = finder.findRequiredView(source, R.id.editBtn, "method 'startEdit'");
    view.setOnClickListener(new StartEditClickListener(this, target));
    view = finder.findRequiredView(source, R.id.saveBtn, "method 'saveEditChanges'");
    view.setOnClickListener(new SaveEditClickListener(this, target));
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancelChanges'");
    view.setOnClickListener(new CancelChangesClickListener(this, target));
  }

  /**
   * Only the fields are cleared here. The click listeners set in bind remain on their views and
   * still hold the fragment.
   */
  @Override public void unbind(T target) {
    target.clearAllBtn = null;
    target.editLayout = null;
    target.saveLayout = null;
    target.mRecyclerListView = null;
    target.mNoResultTxt = null;
  }
}
