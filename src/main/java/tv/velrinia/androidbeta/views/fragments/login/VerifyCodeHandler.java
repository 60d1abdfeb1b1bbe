/*
 * Forwards Handler messages to UserVerifyCodeFragment.handleMessage through a weak reference and
 * drops them once the fragment has been collected.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class VerifyCodeHandler extends Handler {
  WeakReference<UserVerifyCodeFragment> fragmentRef;

  VerifyCodeHandler(UserVerifyCodeFragment fragment) {
    fragmentRef = new WeakReference<>(fragment);
  }

  @Override public void handleMessage(Message msg) {
    UserVerifyCodeFragment fragment = fragmentRef.get();
    if (fragment != null) {
      fragment.handleMessage(msg);
    }
  }
}
