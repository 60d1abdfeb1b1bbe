/*
 * Shows the page for an e-mailed sign-in link and drives the e-mail sign-in from it. setUpViews
 * reads the e-mail from the arguments and shows the waiting message. showProgressBar resets the
 * check counter and sends message 101, which handleMessage turns into a check posted 3000 ms later
 * on the same handler. load posts the e-mail sign-in and hands the reply, with this fragment and
 * the e-mail, to SignInCallback. The handler's queue is emptied when the view is destroyed.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbetaapp.R;

/**
 * Tells the user a sign-in link was e-mailed. "OK" signs in with the e-mail once the link is
 * opened; the link can be sent again, or a password used instead. Message 101 checks again.
 */
public class UserEmailLinkFragment extends LoginPanelFragment implements Handler.Callback {
    /**
     * Cap for shouldRetryEmailCheck: with the counter reset to 0, calls 1 to 9 return true and the
     * tenth returns false.
     */
    private static final int MAX_EMAIL_CHECKS = 10;

    /**
     * This fragment is the callback, so messages sent here come back to handleMessage on the
     * looper of the thread that creates the fragment.
     */
    final Handler handler = new Handler(this);
    String email;
    private int emailChecks;

    FrameLayout bgImageContainer;
    TextView userInput;
    TextView message;
    TextView title;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_email_link;
    }

    @Override
    void setUpViews() {
        // Without arguments the e-mail stays null, and every later request made here carries null
        // for it.
        email = getArguments() != null ? getArguments().getString("email") : null;
        userInput.setText(email);
        showEmailVerification();
    }

    @Override
    public void onDestroyView() {
        // The null token drops every pending message and runnable, including a delayed check, so
        // none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages return false, so the handler's own handleMessage gets them.
        if (msg.what == 101) {
            handler.postDelayed(new DelayedCheckRunnable(new EmailCheckOwner(this), email), 3000);
            return true;
        }
        return false;
    }

    void showEmailVerification() {
        if (listener != null) {
            listener.setProgressVisible(false);
        }
        message.setText(R.string.emailLink);
    }

    void showProgressBar() {
        // The counter restarts before the first message is queued, so each run gets the full
        // number of checks.
        emailChecks = 0;
        handler.sendEmptyMessage(101);
    }

    boolean shouldRetryEmailCheck(String email) {
        // Pre-increment: the count rises before the compare, so a fresh run allows nine true
        // answers.
        return ++emailChecks < MAX_EMAIL_CHECKS;
    }

    void onEmailVerified() {
        load();
    }

    /** Signs in with the e-mail; a confirmed link lets the sign-in through. */
    void load() {
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        // Only the e-mail is passed to the callback; the four other detail fields are null.
        postEmailSignIn(email).enqueue(new SignInCallback(this, null, null, null, null, email));
    }

    void resendEmailLink() {
        // Resends the link with only the e-mail and the stored country filled in. The device
        // signature and access token are read from AppConstants at call time.
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postOTPResend(AppConstants.deviceSignature, new SignUpRequest(email, null, null, AppConstants.country, null, null))
                .enqueue(new ResendEmailCallback(this, email, AppConstants.accessToken));
    }

    void inputPassword() {
        if (listener != null) {
            listener.onFragmentCallback(new UserEmailLoginFragment(), false);
        }
    }

    void navigateToNextScreen() {
        if (listener != null) {
            listener.setProgressVisible(false);
            Bundle data = new Bundle();
            data.putBoolean("loginNeeded", false);
            listener.onDataCallback(data);
        }
    }

    void closePage() {
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }
}
