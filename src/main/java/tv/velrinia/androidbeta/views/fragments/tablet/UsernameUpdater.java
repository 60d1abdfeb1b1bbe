/*
 * Shows a formatted username in the profile fragment's mUsername view, getting the text from
 * TabletProfileFragment.formatUsername with the owner passed in.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

class UsernameUpdater implements Runnable {
    final TabletProfileFragment owner;
    final String username;

    UsernameUpdater(TabletProfileFragment owner, String username) {
        this.owner = owner;
        this.username = username;
    }

    @Override
    public void run() {
        String ellipsised = TabletProfileFragment.formatUsername(owner, username);
        // Touches a view, so run must execute on the main thread.
        owner.mUsername.setText(ellipsised);
    }
}
