/*
 * Receives the result of a Facebook login for the email-login fragment. Success shows the user ID
 * and token in mInfo and starts an asynchronous Graph me request, whose reply goes to
 * FacebookProfileCallback. Cancel and error only replace mInfo's text.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final UserEmailLoginFragment fragment;

    FacebookLoginCallback(UserEmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult result) {
        this.requestUserInfo(result);
    }

    public void requestUserInfo(LoginResult result) {
        this.fragment.mInfo.setText(new StringBuilder().append("User ID: ").append(result.getAccessToken().getUserId()).append("\n").append("Auth Token: ").append(result.getAccessToken().getToken()).toString());
        Bundle bundle = new Bundle();
        // The Graph API returns only the fields named here, so the profile callback can read
        // email, gender and birthday only because they are listed.
        bundle.putString("fields", "id,name,email,gender,birthday");
        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new FacebookProfileCallback(this));
        request.setParameters(bundle);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        this.fragment.mInfo.setText("Login attemp cancelled");
    }

    @Override
    public void onError(FacebookException exception) {
        this.fragment.mInfo.setText("Login attempt failed");
    }
}
