package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbetaapp.R;

/**
 * Log-in by e-mail (a sign-in link is sent) or with Facebook, whose profile is shown.
 */
public class UserEmailLoginFragment extends Fragment {
    PanelCallback listener;
    Context context;
    final EmailLoginHandler handler = new EmailLoginHandler(this);
    private CallbackManager callbackManager;
    private AccessTokenChangeTracker tokenTracker;

    FrameLayout bgImageContainer;
    ImageView mImage;
    TextView mInfo;
    View mLoginButton;
    EditText emailInput;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof PanelCallback) {
            listener = (PanelCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_email_login, container, false);
        ButterKnife.bind(this, rootView);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        tokenTracker = new AccessTokenChangeTracker(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tokenTracker.stopTracking();
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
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
