/*
 * Binds the incorrect-account fragment's layout to the target. bind casts six views found in
 * source into fields, two of which, createAccount and home, also receive click listeners, and it
 * attaches listeners to btnUp and okay without storing them. Each listener is built with this
 * binder and the target. unbind resets the six fields.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserIncorrectAccountFragment$$ViewBinder<T extends UserIncorrectAccountFragment> implements ButterKnife.ViewBinder<T> {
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
    // createAccount is both a field and a click target, so the cast and the listener share this
    // one lookup.
    view = finder.findRequiredView(source, R.id.createAccount, "field 'createAccount' and method 'createAccount'");
    target.createAccount = finder.castView(view, R.id.createAccount, "field 'createAccount'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CreateAccountClickListener(this, target));
    // home follows the same pattern: it is stored and given a listener before view is reused.
    view = finder.findRequiredView(source, R.id.home, "field 'home' and method 'clearFragmentStack'");
    target.home = finder.castView(view, R.id.home, "field 'home'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ClearFragmentStackClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CloseAccountPageListener(this, target));
    // okay is described with the same 'closePage' label as btnUp, but it gets a separate listener
    // class, so changing one button's behaviour does not affect the other.
    view = finder.findRequiredView(source, R.id.okay, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CloseAccountPageAltListener(this, target));
  }

  /**
   * Six fields are cleared, the same six that bind assigned. The clicks-only views btnUp and okay
   * were never held.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.userInput = null;
    target.message = null;
    target.title = null;
    target.createAccount = null;
    target.home = null;
  }
}
