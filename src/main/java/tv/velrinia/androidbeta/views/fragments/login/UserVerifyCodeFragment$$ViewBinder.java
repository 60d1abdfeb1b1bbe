/*
 * ButterKnife binder for the code verification fragment: bind looks up each view by id, stores it
 * on the fragment and attaches click handlers for resending, sending, going to the next page,
 * retrying, skipping and closing; unbind nulls the stored fields. Every lookup here is required,
 * so a missing id makes bind fail rather than leave a field null.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class UserVerifyCodeFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.login.UserVerifyCodeFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Unlike the splash binder, bgImageContainer is required here.
    view = finder.findRequiredView(source, R.id.bgImageContainer, "field 'bgImageContainer'");
    target.bgImageContainer = finder.castView(view, R.id.bgImageContainer, "field 'bgImageContainer'");
    view = finder.findRequiredView(source, R.id.mobileNo, "field 'mobileNo'");
    target.mobileNo = finder.castView(view, R.id.mobileNo, "field 'mobileNo'");
    // resendCode is stored and its clicks go to RequestOtpClickListener.
    view = finder.findRequiredView(source, R.id.resendCode, "field 'resendCode' and method 'requestOTP'");
    target.resendCode = finder.castView(view, R.id.resendCode, "field 'resendCode'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.RequestOtpClickListener(this, target));
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
    view = finder.findRequiredView(source, R.id.otpInput, "field 'otpInput'");
    target.otpInput = finder.castView(view, R.id.otpInput, "field 'otpInput'");
    // next is stored and its clicks go to SendCodeClickListener.
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'sendCode'");
    target.next = finder.castView(view, R.id.next, "field 'next'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SendCodeClickListener(this, target));
    view = finder.findRequiredView(source, R.id.verifyComplete, "field 'verifyComplete' and method 'loadNextPage'");
    target.verifyComplete = finder.castView(view, R.id.verifyComplete, "field 'verifyComplete'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.NextPageClickListener(this, target));
    // incorrectCode is stored and its clicks go to RetryOtpClickListener.
    view = finder.findRequiredView(source, R.id.incorrectCode, "field 'incorrectCode' and method 'retryEnterOtp'");
    target.incorrectCode = finder.castView(view, R.id.incorrectCode, "field 'incorrectCode'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.RetryOtpClickListener(this, target));
    // skipOTP is stored and its clicks go to SkipOtpClickListener.
    view = finder.findRequiredView(source, R.id.skipOTP, "field 'skipOTP' and method 'skipOTPHandler'");
    target.skipOTP = finder.castView(view, R.id.skipOTP, "field 'skipOTP'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.SkipOtpClickListener(this, target));
    // divider is kept as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    // The up button gets only a close handler; with no field, unbind skips it.
    view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
    view.setOnClickListener(new tv.velrinia.androidbeta.views.fragments.login.CloseVerifyClickListener(this, target));
  }

  /**
   * Fields are nulled in bind order; click listeners remain set on the views.
   */
  @Override public void unbind(T target) {
    target.bgImageContainer = null;
    target.mobileNo = null;
    target.resendCode = null;
    target.countdown = null;
    target.otpInput = null;
    target.next = null;
    target.verifyComplete = null;
    target.incorrectCode = null;
    target.skipOTP = null;
    target.divider = null;
  }
}
