/*
 * Wires the sign-in fragment, which has mobile and email inputs, to its layout. bind resolves
 * nineteen single views from source into the target's fields, eighteen through castView and
 * divider as a plain View. It attaches click listeners to eight views, of which clearEmail and
 * signup are also stored, and finally fills navMobile and navEmail with two views each. Every
 * listener receives this binder and the target. unbind resets all twenty-one fields, lists
 * included, after bind.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserPhoneSigninFragment$$ViewBinder<T extends UserPhoneSigninFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title id is stored in fragmentTitle, so the field name and the id differ, and the
    // description uses the field name.
    view = finder.findRequiredView(source, R.id.title, "field 'fragmentTitle'");
    target.fragmentTitle = finder.castView(view, R.id.title, "field 'fragmentTitle'");
    view = finder.findRequiredView(source, R.id.shhhFunction, "field 'shhhFunction'");
    target.shhhFunction = finder.castView(view, R.id.shhhFunction, "field 'shhhFunction'");
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.countrySpinner, "field 'countrySpinner'");
    target.countrySpinner = finder.castView(view, R.id.countrySpinner, "field 'countrySpinner'");
    view = finder.findRequiredView(source, R.id.regionSpinner, "field 'regionSpinner'");
    target.regionSpinner = finder.castView(view, R.id.regionSpinner, "field 'regionSpinner'");
    view = finder.findRequiredView(source, R.id.apiSpinner, "field 'apiSpinner'");
    target.apiSpinner = finder.castView(view, R.id.apiSpinner, "field 'apiSpinner'");
    view = finder.findRequiredView(source, R.id.mobileInput, "field 'mobileInput'");
    target.mobileInput = finder.castView(view, R.id.mobileInput, "field 'mobileInput'");
    view = finder.findRequiredView(source, R.id.mobileLayout, "field 'mobileLayout'");
    target.mobileLayout = finder.castView(view, R.id.mobileLayout, "field 'mobileLayout'");
    view = finder.findRequiredView(source, R.id.emailLayout, "field 'emailLayout'");
    target.emailLayout = finder.castView(view, R.id.emailLayout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.emailInputLayout, "field 'emailInputLayout'");
    target.emailInputLayout = finder.castView(view, R.id.emailInputLayout, "field 'emailInputLayout'");
    view = finder.findRequiredView(source, R.id.emailSpinner, "field 'emailSpinner'");
    target.emailSpinner = finder.castView(view, R.id.emailSpinner, "field 'emailSpinner'");
    view = finder.findRequiredView(source, R.id.emailInput, "field 'emailInput'");
    target.emailInput = finder.castView(view, R.id.emailInput, "field 'emailInput'");
    // clearEmail is stored and clickable, so its cast must come before view is overwritten by the
    // next lookup.
    view = finder.findRequiredView(source, R.id.clearEmail, "field 'clearEmail' and method 'clearEmailText'");
    target.clearEmail = finder.castView(view, R.id.clearEmail, "field 'clearEmail'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ClearPhoneSigninEmailListener(this, target));
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    view = finder.findRequiredView(source, R.id.loginOption, "field 'loginOption'");
    target.loginOption = finder.castView(view, R.id.loginOption, "field 'loginOption'");
    // signup is likewise both a field and a click target that shares one lookup.
    view = finder.findRequiredView(source, R.id.signup, "field 'signup' and method 'userSignUp'");
    target.signup = finder.castView(view, R.id.signup, "field 'signup'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.UserSignUpClickListener(this, target));
    view = finder.findRequiredView(source, R.id.loginOptionLayout, "field 'loginOptionLayout'");
    target.loginOptionLayout = finder.castView(view, R.id.loginOptionLayout, "field 'loginOptionLayout'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider takes the found View without castView, so no type check runs beyond the lookup and
    // the field only needs to accept a View.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.frameSpinner, "field 'frameSpinner'");
    target.frameSpinner = finder.castView(view, R.id.frameSpinner, "field 'frameSpinner'");
    // The six views from btnUp through loginEmailFacebook are looked up only to carry listeners
    // and are never stored in the target.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ClosePhoneSigninPageListener(this, target));
    view = finder.findRequiredView(source, R.id.mobileDone, "method 'proceedPhoneLogin'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ProceedPhoneLoginListener(this, target));
    view = finder.findRequiredView(source, R.id.emailDone, "method 'proceedEmailLogin'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ProceedEmailLoginListener(this, target));
    view = finder.findRequiredView(source, R.id.btnMobile, "method 'loadMobileLoginPage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.LoadMobileLoginPageListener(this, target));
    view = finder.findRequiredView(source, R.id.btnEmail, "method 'loadEmailLoginPage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.LoadEmailLoginPageListener(this, target));
    view = finder.findRequiredView(source, R.id.loginEmailFacebook, "method 'loadFacebookLogin'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.LoadFacebookLoginListener(this, target));
    // The two required views mobileText and mobileUnderline are grouped into one list in that
    // order, index 0 the text and index 1 the underline, so the target can treat them as a unit.
    target.navMobile = butterknife.ButterKnife.Finder.<android.view.View>listOf(
        finder.findRequiredView(source, R.id.mobileText, "field 'navMobile'"), 
        finder.findRequiredView(source, R.id.mobileUnderline, "field 'navMobile'"));
    // navEmail groups emailText and emailUnderline the same way, in the same order.
    target.navEmail = butterknife.ButterKnife.Finder.<android.view.View>listOf(
        finder.findRequiredView(source, R.id.emailText, "field 'navEmail'"), 
        finder.findRequiredView(source, R.id.emailUnderline, "field 'navEmail'"));
  }

  /**
   * Every field that bind assigned is set to null here, including both lists. The listeners stay
   * attached to their views.
   */
  @Override public void unbind(T target) {
    target.fragmentTitle = null;
    target.shhhFunction = null;
    target.bgImageContainer = null;
    target.countrySpinner = null;
    target.regionSpinner = null;
    target.apiSpinner = null;
    target.mobileInput = null;
    target.mobileLayout = null;
    target.emailLayout = null;
    target.emailInputLayout = null;
    target.emailSpinner = null;
    target.emailInput = null;
    target.clearEmail = null;
    target.mLoginButton = null;
    target.loginOption = null;
    target.signup = null;
    target.loginOptionLayout = null;
    target.divider = null;
    target.frameSpinner = null;
    target.navMobile = null;
    target.navEmail = null;
  }
}
