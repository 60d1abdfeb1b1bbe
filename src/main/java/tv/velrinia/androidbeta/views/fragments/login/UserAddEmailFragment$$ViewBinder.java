/*
 * Connects the add-email fragment to its layout. bind looks up each required id inside source,
 * casts three of the views into the target's fields and attaches click listeners to four views,
 * each listener built from this binder and the target. unbind is meant to run after bind and
 * clears only the stored fields.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife;

import tv.velrinia.androidbetaapp.R;

public class UserAddEmailFragment$$ViewBinder<T extends UserAddEmailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that carries the quoted description when an id is absent
   * from source, so every id listed here must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.emailInput, "field 'emailInput'");
    target.emailInput = finder.castView(view, R.id.emailInput, "field 'emailInput'");
    // clearEmail is both stored and clickable, so the cast and the listener must both use this
    // lookup before view is reassigned.
    view = finder.findRequiredView(source, R.id.clearEmail, "field 'clearEmail' and method 'clearEmailText'");
    target.clearEmail = finder.castView(view, R.id.clearEmail, "field 'clearEmail'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.ClearAddEmailTextListener(this, target));
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.AddEmailCloseListener(this, target));
    view = finder.findRequiredView(source, R.id.done, "method 'addEmail'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.AddEmailClickListener(this, target));
    view = finder.findRequiredView(source, R.id.skipEmail, "method 'skipEmailHandler'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SkipEmailClickListener(this, target));
  }

  /**
   * The listeners stay set on their views, and btnUp, done and skipEmail were never stored, so
   * there is nothing of theirs to reset.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.emailInput = null;
    target.clearEmail = null;
  }
}
