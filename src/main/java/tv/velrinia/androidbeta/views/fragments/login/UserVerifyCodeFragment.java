/*
 * Verifies the texted code and runs a 30-second countdown before a new code can be asked for.
 * setUpViews reads the number, country and evid from the arguments, disables Next, hides the
 * result labels and starts the countdown. sendCode needs six characters and sends them to the
 * sign-up or sign-in verify call, depending on isSignup. The replies go to callbacks holding this
 * fragment. onVerifySuccess and onVerifyFailed set state and the labels. Emptying the handler's
 * queue on teardown also stops the countdown.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.views.view.OtpEditText;
import tv.velrinia.androidbetaapp.R;

/**
 * Takes the six-digit code sent by SMS. A sign-up verifies with signup/verify, a sign-in with
 * signin/verify; a right code goes on to the e-mail step, a wrong one marks the input red.
 * Message 100 ticks the resend countdown once a second.
 */
public class UserVerifyCodeFragment extends LoginPanelFragment {
    /**
     * Six digits in a row. Used with find, it matches the first such run anywhere in a text, and a
     * longer run yields its first six digits: "1234567" gives "123456".
     */
    private static final Pattern OTP = Pattern.compile("\\d{6}");

    final VerifyCodeHandler handler = new VerifyCodeHandler(this);
    /**
     * Starts NORMAL; the verify results set it to CORRECT or WRONG.
     */
    OtpInputState state = OtpInputState.NORMAL;
    boolean isSignup;
    String mobileNumber;
    String countryCode;
    String countryName;
    String evid;
    /**
     * Seconds still to count, decremented by each message 100.
     */
    private int secondsLeft;

    FrameLayout bgImageContainer;
    TextView mobileNo;
    TextView resendCode;
    TextView countdown;
    OtpEditText otpInput;
    TextView next;
    TextView verifyComplete;
    TextView incorrectCode;
    TextView skipOTP;
    View divider;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_verify_code;
    }

    @Override
    void setUpViews() {
        // Missing arguments are replaced by an empty Bundle, so each read gets its default: false
        // for isSignup, null for the strings.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isSignup = args.getBoolean(getString(R.string.bundleKeyIsSignup), false);
        mobileNumber = args.getString(getString(R.string.bundleKeyMobileNo));
        countryCode = args.getString(getString(R.string.keyCountryCode));
        countryName = args.getString(getString(R.string.keyCountryName));
        evid = args.getString(getString(R.string.keyEvid));
        mobileNo.setText("+" + countryCode + " " + mobileNumber);
        otpInput.setOnOtpEnteredListener(new OtpInputWatcher(this));
        next.setEnabled(false);
        // Next starts disabled and drawn at 30 percent opacity.
        next.setAlpha(0.3f);
        verifyComplete.setVisibility(View.GONE);
        incorrectCode.setVisibility(View.GONE);
        // The skip link is shown only for a sign-up.
        skipOTP.setVisibility(isSignup ? View.VISIBLE : View.GONE);
        resendCode.setVisibility(View.GONE);
        startCountdown(30);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    void handleMessage(Message msg) {
        if (msg.what == 100) {
            // Trace from 30: each tick decrements first, so ticks show 29 down to 1. The thirtieth
            // tick reaches 0 and shows the resend link instead of queueing another tick.
            secondsLeft--;
            if (secondsLeft > 0) {
                countdown.setText(String.valueOf(secondsLeft));
                // Each tick queues the next, so one message 100 is pending at a time.
                // startCountdown does not remove a pending tick, so it expects none to be queued,
                // as after showResendButton.
                handler.sendEmptyMessageDelayed(100, 1000);
            } else {
                showResendButton();
            }
        }
    }

    void startCountdown(int seconds) {
        secondsLeft = seconds;
        countdown.setVisibility(View.VISIBLE);
        countdown.setText(String.valueOf(seconds));
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    void stopCountdown() {
        // Removes only the pending tick; the last number shown stays on screen.
        handler.removeMessages(100);
    }

    void showResendButton() {
        // INVISIBLE keeps the countdown's space in the layout, while the resend link is shown in
        // place.
        countdown.setVisibility(View.INVISIBLE);
        resendCode.setVisibility(View.VISIBLE);
    }

    void requestOTP() {
        resendCode.setVisibility(View.GONE);
        // The resend carries the number, dialling code and country name, but no e-mail, and its
        // reply goes to ResendOtpCallback. The countdown restarts at once, not after the reply.
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postOTPResend(AppConstants.deviceSignature,
                        new SignUpRequest(null, mobileNumber, countryCode, countryName, null, null))
                .enqueue(new ResendOtpCallback(this));
        startCountdown(30);
    }

    void sendCode() {
        String code = otpInput.getText();
        // Under six characters nothing is sent and no notice is shown.
        if (code.length() < 6) {
            return;
        }
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        SignUpVerifyPhoneRequest request = new SignUpVerifyPhoneRequest(mobileNumber, countryCode, code, null,
                countryName, null);
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // isSignup from the arguments picks the call and the callback; both get the same request
        // and the device signature.
        if (isSignup) {
            api.postSignUpVerifyPhone(AppConstants.deviceSignature, request).enqueue(new VerifyPhoneCallback(this));
        } else {
            api.postSignInVerifyPhone(AppConstants.deviceSignature, request).enqueue(new VerifyPhoneFinishCallback(this));
        }
    }

    void onVerifySuccess() {
        state = OtpInputState.CORRECT;
        stopCountdown();
        otpInput.setBorderBlue();
        next.setVisibility(View.GONE);
        incorrectCode.setVisibility(View.GONE);
        verifyComplete.setVisibility(View.VISIBLE);
    }

    void onVerifyFailed() {
        state = OtpInputState.WRONG;
        otpInput.setBorderRed();
        // Both the border and the typed code turn to the error colour.
        otpInput.setTextColor(getResources().getColor(R.color.hooqMagenta));
        next.setVisibility(View.GONE);
        verifyComplete.setVisibility(View.GONE);
        incorrectCode.setVisibility(View.VISIBLE);
    }

    void retryEnterOtp() {
        // state stays WRONG here; only a later verify result changes it.
        otpInput.clearText();
    }

    void loadNextPage() {
        // Posted to the handler, so onDestroyView drops it if it is still queued.
        handler.post(new OpenNextStepRunnable(this));
    }

    void hideProgress() {
        if (listener != null) {
            listener.setProgressVisible(false);
        }
    }

    /**
     * Opens UserConfirmEmailFragment with the given arguments; the caller's flag is passed on to
     * onFragmentCallback.
     */
    void openPage(Bundle args, boolean clearBackStack) {
        if (listener != null) {
            Fragment fragment = new UserConfirmEmailFragment();
            fragment.setArguments(args);
            listener.onFragmentCallback(fragment, clearBackStack);
        }
    }

    void skipOTPHandler() {
        closePage();
    }

    void closePage() {
        // Removing the tick first keeps any countdown message from arriving after the login
        // sequence ends.
        stopCountdown();
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }

    void fillOtpFromSms(String sms) {
        // A null or empty text does nothing.
        if (TextUtils.isEmpty(sms)) {
            return;
        }
        Matcher m = OTP.matcher(sms);
        // Only the first six-digit run is used: "Your code is 123456" fills in 123456. A text with
        // no such run leaves the input unchanged.
        if (m.find()) {
            otpInput.setText(m.group());
        }
    }
}
