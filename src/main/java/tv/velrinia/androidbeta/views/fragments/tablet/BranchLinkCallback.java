/*
 * Receives the Branch referral result for the title detail screen and forwards the referring URL
 * to the fragment only when no error is reported; when there is an error, nothing happens.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

class BranchLinkCallback implements io.branch.referral.m {

    final TabletTitleDetailFragment fragment;

    BranchLinkCallback(TabletTitleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(String referringUrl, io.branch.referral.z error) {
        if (error == null) {
            fragment.handleBranchLink(referringUrl);
        }
    }
}
