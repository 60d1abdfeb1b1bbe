/*
 * Connects the seven views of a spotlight page to fields of TabletSpotLightAdapter, looking each
 * id up in the inflated view and casting it to the field's declared type. unbind sets the same
 * seven fields back to null. Every lookup is required, so a page layout missing any of these ids
 * fails at bind. The adapter can therefore use these fields without null checks.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class TabletSpotLightAdapter$$ViewBinder<T extends tv.velrinia.androidbeta.views.adapters.tablet.TabletSpotLightAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the field in the error raised when the view is missing or of the
    // wrong type.
    view = finder.findRequiredView(source, R.id.spotLightTitle, "field 'spotLightTitle'");
    target.spotLightTitle = finder.castView(view, R.id.spotLightTitle, "field 'spotLightTitle'");
    view = finder.findRequiredView(source, R.id.spotLightDescription, "field 'spotLightDescription'");
    target.spotLightDescription = finder.castView(view, R.id.spotLightDescription, "field 'spotLightDescription'");
    view = finder.findRequiredView(source, R.id.imageSpotLight, "field 'imageSpotLight'");
    target.imageSpotLight = finder.castView(view, R.id.imageSpotLight, "field 'imageSpotLight'");
    view = finder.findRequiredView(source, R.id.spotLightWatchNowBtn, "field 'spotLightWatchNowBtn'");
    target.spotLightWatchNowBtn = finder.castView(view, R.id.spotLightWatchNowBtn, "field 'spotLightWatchNowBtn'");
    view = finder.findRequiredView(source, R.id.spotLightAddToFavorites, "field 'spotLightAddToFavorites'");
    target.spotLightAddToFavorites = finder.castView(view, R.id.spotLightAddToFavorites, "field 'spotLightAddToFavorites'");
    view = finder.findRequiredView(source, R.id.add_tofav, "field 'add_tofav'");
    target.add_tofav = finder.castView(view, R.id.add_tofav, "field 'add_tofav'");
    view = finder.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite'");
    target.btnFavorite = finder.castView(view, R.id.btnFavorite, "field 'btnFavorite'");
  }

  /**
   * Only the adapter's references are dropped. The views themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.spotLightTitle = null;
    target.spotLightDescription = null;
    target.imageSpotLight = null;
    target.spotLightWatchNowBtn = null;
    target.spotLightAddToFavorites = null;
    target.add_tofav = null;
    target.btnFavorite = null;
  }
}
