/*
 * Default handler for the close icon of every card, installed by inflateCard; it reports
 * visibility to the host with true as the first flag and no view.
 */
package tv.velrinia.androidbeta.util;

import android.view.View;

import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

class CloseCardClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    CloseCardClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            // On tablets the card is hidden without setting either flag, so the next buildCard can
            // offer it again; on phones both flags are set.
            if (popup.context != null && !ScreenUtils.isTablet(popup.context)) {
                popup.dismissed = true;
                PrefsHelper.setSecureBoolean(popup.context, popup.context.getString(R.string.keyCloseConcierge), true);
            }
            popup.listener.onPopupVisibility(true, false, null);
        }
    }

}
