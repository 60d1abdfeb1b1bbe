/*
 * Runnable that clears the sign-in fragment's signInInProgress flag; it is posted one second after
 * a sign-in response is handled.
 */
package tv.velrinia.androidbeta.views.fragments.login;

class SignInDelayResetRunnable implements Runnable {
    final PhoneSignInCallback callback;

    SignInDelayResetRunnable(PhoneSignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.signInInProgress = false;
    }
}
