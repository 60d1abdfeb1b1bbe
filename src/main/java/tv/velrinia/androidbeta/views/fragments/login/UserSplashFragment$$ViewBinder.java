/*
 * ButterKnife binder that fills the splash fragment's view fields from the layout and attaches
 * click handlers to the join, login and skip views. bind must run before the fragment uses these
 * fields; unbind clears the fields again.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class UserSplashFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.login.UserSplashFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // bgImageContainer is optional: if the layout lacks it, the field gets null instead of
    // failing.
    view = finder.findOptionalView(source, R.id.bgImageContainer, null);
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    // Required lookups fail with the given description when the id is missing.
    view = finder.findRequiredView(source, R.id.bgImageView, "field 'bgImageView'");
    target.bgImageView = finder.castView(view, R.id.bgImageView, "field 'bgImageView'");
    view = finder.findRequiredView(source, R.id.cropTextureView, "field 'mTextureVideoView'");
    target.mTextureVideoView = finder.castView(view, R.id.cropTextureView, "field 'mTextureVideoView'");
    view = finder.findRequiredView(source, R.id.cropTextureViewLandScape, "field 'cropTextureViewLandScape'");
    target.cropTextureViewLandScape = finder.castView(view, R.id.cropTextureViewLandScape, "field 'cropTextureViewLandScape'");
    // joinFree is both stored and given a click handler, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.joinFree, "field 'joinFree' and method 'joinFree'");
    target.joinFree = finder.castView(view, R.id.joinFree, "field 'joinFree'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SplashJoinListener(this, target));
    // The login and skip views only get handlers; no field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.accountLogin, "method 'login'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SplashLoginListener(this, target));
    view = finder.findRequiredView(source, R.id.skipLogin, "method 'skipLogin'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SplashSkipListener(this, target));
  }

  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.bgImageView = null;
    target.mTextureVideoView = null;
    target.cropTextureViewLandScape = null;
    target.joinFree = null;
  }
}
