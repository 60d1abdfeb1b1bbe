/*
 * Binds the confirm-email fragment's layout to the target. Each id is resolved within source, six
 * views are cast into the target's fields, and three views get click listeners that hold this
 * binder and the target. btnUp and skipEmail are used only for clicks and are not kept in fields,
 * so unbind releases just the six stored references.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserConfirmEmailFragment$$ViewBinder<T extends UserConfirmEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    // castView fails with the quoted description if the found view's type does not match the type
    // of the field it is assigned to.
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.emailSpinner, "field 'emailSpinner'");
    target.emailSpinner = finder.castView(view, R.id.emailSpinner, "field 'emailSpinner'");
    view = finder.findRequiredView(source, R.id.emailSpinnerFrame, "field 'emailSpinnerFrame'");
    target.emailSpinnerFrame = finder.castView(view, R.id.emailSpinnerFrame, "field 'emailSpinnerFrame'");
    view = finder.findRequiredView(source, R.id.emailLayout, "field 'emailLayout'");
    target.emailLayout = finder.castView(view, R.id.emailLayout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.emailInput, "field 'emailInput'");
    target.emailInput = finder.castView(view, R.id.emailInput, "field 'emailInput'");
    // startTrial is stored and also given a listener, so its cast comes before the listener line
    // because the next lookup overwrites view.
    view = finder.findRequiredView(source, R.id.startTrial, "field 'startTrial' and method 'startTrialHandler'");
    target.startTrial = finder.castView(view, R.id.startTrial, "field 'startTrial'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.StartTrialClickListener(this, target));
    // btnUp and skipEmail are looked up only to receive listeners, yet a missing id still stops
    // bind.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CloseConfirmClickListener(this, target));
    view = finder.findRequiredView(source, R.id.skipEmail, "method 'skipEmailHandler'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SkipConfirmEmailClickListener(this, target));
  }

  /**
   * Call only after bind. Only the target's references are dropped and the views keep their
   * listeners.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.emailSpinner = null;
    target.emailSpinnerFrame = null;
    target.emailLayout = null;
    target.emailInput = null;
    target.startTrial = null;
  }
}
