/*
 * Signs in by e-mail or through the Facebook SDK login. setUpViews registers a Facebook callback
 * with a new CallbackManager and starts an access-token tracker, each holding this fragment.
 * onActivityResult feeds activity results to that manager. login trims the e-mail, posts the
 * sign-in and hands a success to the handler as message 0 carrying the e-mail. handleLoginResponse
 * opens UserEmailLinkFragment with that e-mail in its arguments. Teardown stops the tracker before
 * emptying the handler's queue.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbetaapp.R;

/**
 * Log-in by e-mail (a sign-in link is sent) or with Facebook, whose profile is shown.
 */
public class UserEmailLoginFragment extends LoginPanelFragment {
    /**
     * Successful replies from login reach the page through this handler, whose queue onDestroyView
     * empties.
     */
    final EmailLoginHandler handler = new EmailLoginHandler(this);
    private CallbackManager callbackManager;
    private AccessTokenChangeTracker tokenTracker;

    FrameLayout bgImageContainer;
    ImageView mImage;
    TextView mInfo;
    View mLoginButton;
    EditText emailInput;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_email_login;
    }

    @Override
    void setUpViews() {
        // A new manager is made on each view set-up. onActivityResult uses it without a null
        // check, so setUpViews must have run before any activity result arrives.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        tokenTracker = new AccessTokenChangeTracker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this hand-off the SDK never calls the callback registered in setUpViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The tracker is stopped and the queue emptied before the superclass teardown, so no token
        // change or queued message is handled against the destroyed view.
        tokenTracker.stopTracking();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    void login() {
        // Trimming makes an input of only spaces count as empty, which shows the invalid-address
        // notice and sends no request.
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        // the e-mail sign-in the sign-in page makes: a sent link reaches the handler (message 0 with the
        // e-mail), which opens the link page; a refusal or a failed call is shown
        postEmailSignIn(email).enqueue(new Callback<SignInStatus>() {
            @Override
            public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
                if (response.isSuccessful()) {
                    // The page change goes through the handler's queue rather than running here.
                    // The obtained message carries the e-mail as its object.
                    handler.sendMessage(handler.obtainMessage(0, email));
                } else {
                    // An error reply hides the progress and shows the text read from the error
                    // body.
                    showFailure(ErrorMessages.messageFromResponse(context, response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<SignInStatus> call, Throwable t) {
                // toString gives the exception's class and message, which goes into the connection
                // notice.
                showFailure(ErrorMessages.connectionMessage(context, t.toString()));
            }
        });
    }

    private void showFailure(String message) {
        if (listener != null) {
            listener.setProgressVisible(false);
            listener.showFailNotification(message);
        }
    }

    /** Opens the e-mail link page for the e-mail in the message. */
    void handleLoginResponse(Message msg) {
        // A message without an object does nothing, and the progress that login turned on stays
        // visible.
        if (listener != null && msg.obj != null) {
            Bundle args = new Bundle();
            // Key "email" is the one UserEmailLinkFragment reads in setUpViews.
            args.putString("email", msg.obj.toString());
            Fragment fragment = new UserEmailLinkFragment();
            fragment.setArguments(args);
            listener.onFragmentCallback(fragment, true);
        }
    }

    void closePage() {
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }
}
