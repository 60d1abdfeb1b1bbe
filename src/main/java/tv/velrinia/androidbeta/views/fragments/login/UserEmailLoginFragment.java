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

import tv.velrinia.androidbetaapp.R;

/**
 * Log-in by e-mail (a sign-in link is sent) or with Facebook, whose profile is shown.
 */
public class UserEmailLoginFragment extends LoginPanelFragment {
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
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        tokenTracker = new AccessTokenChangeTracker(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        tokenTracker.stopTracking();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    void login() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
        handler.sendMessage(handler.obtainMessage(0, email));
    }

    /** Opens the e-mail link page for the e-mail in the message. */
    void handleLoginResponse(Message msg) {
        if (listener != null && msg.obj != null) {
            Bundle args = new Bundle();
            args.putString("email", msg.obj.toString());
            Fragment fragment = new UserEmailLinkFragment();
            fragment.setArguments(args);
            listener.onFragmentCallback(fragment, false);
        }
    }

    void closePage() {
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }
}
