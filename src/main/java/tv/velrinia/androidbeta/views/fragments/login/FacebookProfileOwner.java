package tv.velrinia.androidbeta.views.fragments.login;

/**
 * Holds the e-mail login page for the profile request logged after a Facebook login.
 */
class FacebookProfileOwner {
    final UserEmailLoginFragment fragment;

    FacebookProfileOwner(UserEmailLoginFragment fragment) {
        this.fragment = fragment;
    }
}
