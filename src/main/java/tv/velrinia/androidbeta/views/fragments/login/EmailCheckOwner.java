package tv.velrinia.androidbeta.views.fragments.login;

/**
 * Holds the e-mail link page for the delayed check of whether its link was opened.
 */
class EmailCheckOwner {
    final UserEmailLinkFragment fragment;

    EmailCheckOwner(UserEmailLinkFragment fragment) {
        this.fragment = fragment;
    }
}
