/*
 * Binds WebBrowserFragment's title layout, toolbar title, progress bar, web view and toolbar from
 * the source by resource id, casting each view to its field's type; findRequiredView throws when
 * an id is missing. The up button is not kept in a field. It only gets a WebCloseClickListener
 * built from this binder and the target. unbind nulls the five fields so the fragment drops its
 * view references, while that listener stays on the button.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;
import tv.velrinia.androidbetaapp.R;

public class WebBrowserFragment$$ViewBinder<T extends WebBrowserFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.titleLayout, "field 'titleLayout'");
    // Same title id that SupportFragment binds; each binder looks it up only within its own
    // source.
    view = finder.findRequiredView(source, R.id.title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Looked up as required like the fields, so a layout without the up button fails binding too.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new WebCloseClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.mToolbarTitle = null;
    target.progressbar = null;
    target.webview = null;
    target.toolbar = null;
  }
}
