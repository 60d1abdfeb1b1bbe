/*
 * Close-icon handler used only by the welcome card in place of the default one; it sets the
 * in-memory and persisted dismiss flags, then reports the popup as not shown.
 */
package tv.velrinia.androidbeta.util;

import android.view.View;

import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class ClosePopupClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    ClosePopupClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {
        popup.dismissed = true;
        // Needs popup.context set by show(); the flag is stored even when no listener is present.
        PrefsHelper.setSecureBoolean(popup.context, popup.context.getString(R.string.keyCloseConcierge), true);
        if (popup.listener != null)
            popup.listener.onPopupVisibility(false, false, null);
    }
}
