/*
 * Takes an e-mail address and passes it straight to the target fragment's onActivityResult with
 * RESULT_OK under "email"; LoginPanelFragment stores that value in addedEmail. Both add and skip
 * then end the login sequence through the host.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.velrinia.androidbetaapp.R;

/**
 * Takes a new e-mail and hands it back to the page that opened it (its target fragment).
 */
public class UserAddEmailFragment extends LoginPanelFragment {
    FrameLayout bgImageContainer;
    EditText emailInput;
    ImageView clearEmail;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_add_email;
    }

    void addEmail() {
        String email = emailInput.getText().toString().trim();
        // Input is trimmed first, so "   " counts as empty: a failure notice is shown and the page
        // stays open.
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
        // With no target fragment, the address is dropped and the page still closes.
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_OK,
                    new Intent().putExtra("email", email));
        }
        closePage();
    }

    void clearEmailText() {
        emailInput.setText("");
    }

    void skipEmailHandler() {
        closePage();
    }

    void closePage() {
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }
}
