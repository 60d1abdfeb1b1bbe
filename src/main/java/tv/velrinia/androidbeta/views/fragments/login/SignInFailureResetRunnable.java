/*
 * Clears the sign-in fragment's signInInProgress flag; posted one second after a sign-in request
 * fails outright.
 */
package tv.velrinia.androidbeta.views.fragments.login;

class SignInFailureResetRunnable implements Runnable {
    final PhoneSignInCallback callback;

    SignInFailureResetRunnable(PhoneSignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.signInInProgress = false;
    }
}
