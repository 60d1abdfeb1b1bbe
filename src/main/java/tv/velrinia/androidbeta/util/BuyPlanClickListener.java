/*
 * Handles a tap on the welcome card's main button. It asks the host to open a page by putting 2
 * under the concierge bundle key. It then sets the in-memory and persisted dismiss flags and
 * reports the popup as not shown.
 */
package tv.velrinia.androidbeta.util;

import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class BuyPlanClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    BuyPlanClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            Bundle data = new Bundle();
            data.putInt(popup.context.getResources().getString(R.string.bundleKeyConcierge), 2);
            popup.listener.onPageRequest(data);
            // Both flags are set because createWelcomeCard needs !dismissed and !closed, so the
            // card stays away now and after a restart.
            popup.dismissed = true;
            PrefsHelper.setSecureBoolean(popup.context, popup.context.getString(R.string.keyCloseConcierge), true);
            if (popup.listener != null)
                popup.listener.onPopupVisibility(false, false, null);
        }
    }
}
