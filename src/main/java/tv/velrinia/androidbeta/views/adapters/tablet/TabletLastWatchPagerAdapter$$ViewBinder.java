/*
 * Connects the views of a continue-watching page to fields of TabletLastWatchPagerAdapter. bind
 * looks each id up in the inflated view and casts it to the field's type, and unbind clears the
 * same five fields. The title, time-remaining text and poster are required, so a layout without
 * them fails at bind. The two containers are optional and stay null when absent, and the adapter
 * uses that to tell its two layout variants apart.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class TabletLastWatchPagerAdapter$$ViewBinder<T extends tv.velrinia.androidbeta.views.adapters.tablet.TabletLastWatchPagerAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.continueWatchingTitle, "field 'continueWatchingTitle'");
    target.continueWatchingTitle = finder.castView(view, R.id.continueWatchingTitle, "field 'continueWatchingTitle'");
    view = finder.findRequiredView(source, R.id.continueWatchingTimeRemaining, "field 'continueWatchingTimeRemaining'");
    target.continueWatchingTimeRemaining = finder.castView(view, R.id.continueWatchingTimeRemaining, "field 'continueWatchingTimeRemaining'");
    view = finder.findRequiredView(source, R.id.imageContinueWatchingPoster, "field 'imageContinueWatchingPoster'");
    target.imageContinueWatchingPoster = finder.castView(view, R.id.imageContinueWatchingPoster, "field 'imageContinueWatchingPoster'");
    // Not every page layout contains this container, so a missing one is allowed and the field is
    // left null.
    view = finder.findOptionalView(source, R.id.lastWatchContainer, null);
    target.lastWatchContainer = finder.castView(view, R.id.lastWatchContainer, "field 'lastWatchContainer'");
    view = finder.findOptionalView(source, R.id.continuePlayContainer, null);
    target.continuePlayContainer = finder.castView(view, R.id.continuePlayContainer, "field 'continuePlayContainer'");
  }

  /**
   * Only the field references are cleared. The views stay in their hierarchy.
   */
  @Override public void unbind(T target) {
    target.continueWatchingTitle = null;
    target.continueWatchingTimeRemaining = null;
    target.imageContinueWatchingPoster = null;
    target.lastWatchContainer = null;
    target.continuePlayContainer = null;
  }
}
