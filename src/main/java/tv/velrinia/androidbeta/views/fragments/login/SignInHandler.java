/*
 * Handler that forwards each message to the sign-in fragment's processMessage, holding the
 * fragment only weakly, so once the fragment is collected its messages are dropped instead of
 * keeping it alive.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SignInHandler extends Handler {
    WeakReference<UserPhoneSigninFragment> fragmentRef;

    SignInHandler(UserPhoneSigninFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        UserPhoneSigninFragment fragment = fragmentRef.get();
        if(fragment != null) {
            fragment.processMessage(msg);
        }
    }
}
