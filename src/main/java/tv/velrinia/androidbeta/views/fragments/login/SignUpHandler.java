/*
 * Handler that passes each message to the signup fragment's processMessage through a weak
 * reference, so once the fragment is collected its messages are dropped instead of keeping it
 * alive.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SignUpHandler extends Handler {
    WeakReference<UserPhoneSignupFragment> fragmentRef;

    SignUpHandler(UserPhoneSignupFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        UserPhoneSignupFragment fragment = fragmentRef.get();
        if(fragment != null) {
            fragment.processMessage(msg);
        }
    }
}
