/*
 * Binds the email-link fragment's layout to the target. Four views are found by id in source and
 * cast into fields. Four more views, btnUp, ok, password and resendEmail, are only clickable and
 * each gets a listener built from this binder and the target. unbind undoes just the field
 * assignments.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserEmailLinkFragment$$ViewBinder<T extends UserEmailLinkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.userInput, "field 'userInput'");
    target.userInput = finder.castView(view, R.id.userInput, "field 'userInput'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // From here on nothing is stored in the target. Each lookup exists only to attach a listener,
    // but a missing id still stops bind with the quoted description.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CloseEmailLinkClickListener(this, target));
    view = finder.findRequiredView(source, R.id.ok, "method 'load'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.LoadOnClickListener(this, target));
    view = finder.findRequiredView(source, R.id.password, "method 'inputPassword'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.InputPasswordClickListener(this, target));
    view = finder.findRequiredView(source, R.id.resendEmail, "method 'resendEmailLink'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ResendEmailLinkClickListener(this, target));
  }

  /**
   * Clears the four stored fields. The clickable-only views were never stored, so they need no
   * reset.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.userInput = null;
    target.message = null;
    target.title = null;
  }
}
