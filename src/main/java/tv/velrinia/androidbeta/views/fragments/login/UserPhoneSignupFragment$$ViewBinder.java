/*
 * Binds the sign-up fragment's layout to the target. bind finds nine views by id in source and
 * casts them into the target's fields, then attaches listeners to five views that are not stored:
 * btnUp, done, loginEmailFacebook, login and skip. Each listener holds this binder and the target.
 * unbind resets the nine fields after bind has run.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserPhoneSignupFragment$$ViewBinder<T extends UserPhoneSignupFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.signUpTosLayout, "field 'signUpTosLayout'");
    target.signUpTosLayout = finder.castView(view, R.id.signUpTosLayout, "field 'signUpTosLayout'");
    view = finder.findRequiredView(source, R.id.loginOptionLayout, "field 'loginOptionLayout'");
    target.loginOptionLayout = finder.castView(view, R.id.loginOptionLayout, "field 'loginOptionLayout'");
    view = finder.findRequiredView(source, R.id.tos, "field 'tos'");
    target.tos = finder.castView(view, R.id.tos, "field 'tos'");
    view = finder.findRequiredView(source, R.id.countrySpinner, "field 'countrySpinner'");
    target.countrySpinner = finder.castView(view, R.id.countrySpinner, "field 'countrySpinner'");
    view = finder.findRequiredView(source, R.id.mobileInput, "field 'mobileInput'");
    target.mobileInput = finder.castView(view, R.id.mobileInput, "field 'mobileInput'");
    // The title id is stored in fragmentTitle, not in a field named title.
    view = finder.findRequiredView(source, R.id.title, "field 'fragmentTitle'");
    target.fragmentTitle = finder.castView(view, R.id.title, "field 'fragmentTitle'");
    view = finder.findRequiredView(source, R.id.shhhFunction, "field 'shhhFunction'");
    target.shhhFunction = finder.castView(view, R.id.shhhFunction, "field 'shhhFunction'");
    view = finder.findRequiredView(source, R.id.apiSpinner, "field 'apiSpinner'");
    target.apiSpinner = finder.castView(view, R.id.apiSpinner, "field 'apiSpinner'");
    // From here on every lookup only attaches a listener, yet any missing id still stops bind with
    // its description.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SignUpCloseListener(this, target));
    // The description labels done as 'proceedPhoneLogin' and login as 'userSignUp'. That text is
    // only used in error messages, and the click goes to the listener object passed here.
    view = finder.findRequiredView(source, R.id.done, "method 'proceedPhoneLogin'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SignUpProceedListener(this, target));
    view = finder.findRequiredView(source, R.id.loginEmailFacebook, "method 'loginEmailFacebook'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SignUpFacebookListener(this, target));
    view = finder.findRequiredView(source, R.id.login, "method 'userSignUp'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SignUpSubmitListener(this, target));
    view = finder.findRequiredView(source, R.id.skip, "method 'skipMobileSignUp'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SignUpSkipListener(this, target));
  }

  /**
   * The nine fields assigned in bind are cleared. The five listener-only views were never stored,
   * so there is nothing of theirs to release.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.signUpTosLayout = null;
    target.loginOptionLayout = null;
    target.tos = null;
    target.countrySpinner = null;
    target.mobileInput = null;
    target.fragmentTitle = null;
    target.shhhFunction = null;
    target.apiSpinner = null;
  }
}
