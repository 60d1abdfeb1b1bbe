/*
 * Attaches the email-login fragment to its layout. bind finds five views by id in source and casts
 * them into the target's fields, then gives btnUp and login click listeners built from this binder
 * and the target. unbind nulls the same five fields and leaves the listeners in place.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserEmailLoginFragment$$ViewBinder<T extends UserEmailLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    // Here the field names differ from the ids: profileImage goes to mImage, info to mInfo and
    // login_button to mLoginButton. Renaming either side means editing the lookup, the cast and
    // the description together.
    view = finder.findRequiredView(source, R.id.profileImage, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.profileImage, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.info, "field 'mInfo'");
    target.mInfo = finder.castView(view, R.id.info, "field 'mInfo'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    view = finder.findRequiredView(source, R.id.emailInput, "field 'emailInput'");
    target.emailInput = finder.castView(view, R.id.emailInput, "field 'emailInput'");
    // btnUp and login are looked up only for their listeners and are not stored.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ClosePageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.LoginClickListener(this, target));
  }

  /**
   * This list mirrors the five fields assigned in bind. Add to both together when a field is
   * added.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.mImage = null;
    target.mInfo = null;
    target.mLoginButton = null;
    target.emailInput = null;
  }
}
