package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbetaapp.R;

/**
 * Takes a new e-mail and hands it back to the page that opened it (its target fragment).
 */
public class UserAddEmailFragment extends Fragment {
    PanelCallback listener;
    Context context;

    FrameLayout bgImageContainer;
    EditText emailInput;
    ImageView clearEmail;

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
        View rootView = inflater.inflate(R.layout.fragment_user_add_email, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    void addEmail() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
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
