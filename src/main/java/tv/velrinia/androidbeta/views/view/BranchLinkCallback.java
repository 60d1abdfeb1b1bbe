/*
 * When the link service reports a URL and no error, opens the share chooser with that URL as plain
 * text, started from the popup's context. On an error or a null URL nothing happens.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Intent;

import io.branch.referral.m;
import io.branch.referral.z;

/**
 * Shares the title's link once the link service has made it.
 */
class BranchLinkCallback implements m {
    final TitleDetailPopup host;

    BranchLinkCallback(TitleDetailPopup host) {
        this.host = host;
    }

    @Override
    public void a(String url, z error) {
        if (error == null && url != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, url);
            host.getContext().startActivity(Intent.createChooser(send, null));
        }
    }
}
