/*
 * Runnable that hides the signup fragment's progress indicator and hands a new phone sign-in
 * fragment to the fragment's listener, passing false with it.
 */
package tv.velrinia.androidbeta.views.fragments.login;

class OpenSignInRunnable implements Runnable {
    final UserPhoneSignupFragment fragment;

    OpenSignInRunnable(UserPhoneSignupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(fragment.listener != null) { fragment.listener.setProgressVisible(false); }
        UserPhoneSigninFragment phoneSignInFragment = new UserPhoneSigninFragment();
        fragment.listener.onFragmentCallback(phoneSignInFragment, false);
    }
}
