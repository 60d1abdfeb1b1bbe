/*
 * Handles the button on the 205 card. It asks the host to open a page by putting 1 under the
 * concierge bundle key, and it leaves the dismiss flags and visibility unchanged.
 */
package tv.velrinia.androidbeta.util;

import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbetaapp.R;

class PlanClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    PlanClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {
        if (popup.listener != null) {
            Bundle data = new Bundle();
            data.putInt(popup.context.getResources().getString(R.string.bundleKeyConcierge), 1);
            popup.listener.onPageRequest(data);
        }
    }
}
