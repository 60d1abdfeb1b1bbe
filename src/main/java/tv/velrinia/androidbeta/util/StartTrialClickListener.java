/*
 * Handles the trial card's button: it asks the host to open page 200 by putting it under the
 * page-id key, which differs from the key the plan handlers use. The popup is left as it is.
 */
package tv.velrinia.androidbeta.util;

import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbetaapp.R;

class StartTrialClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    StartTrialClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            Bundle data = new Bundle();
            data.putInt(popup.context.getResources().getString(R.string.bundleKeyPageId), 200);
            popup.listener.onPageRequest(data);
        }
    }
}
