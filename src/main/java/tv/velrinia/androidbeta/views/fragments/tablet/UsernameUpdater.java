package tv.velrinia.androidbeta.views.fragments.tablet;

class UsernameUpdater implements Runnable {
    final BranchLinkCallback owner;
    final String username;

    UsernameUpdater(BranchLinkCallback owner, String username) {
        this.owner = owner;
        this.username = username;
    }

    /**
     * Sets view text, so it must run on the UI thread that owns mUsername.
     */
    @Override
    public void run() {
        String ellipsised = TabletProfileFragment.formatUsername(owner.fragment, username);
        owner.fragment.mUsername.setText(ellipsised);
    }
}
