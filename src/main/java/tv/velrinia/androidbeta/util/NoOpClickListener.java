/*
 * Click handler that does nothing; inflateCard attaches it to the card container so that taps
 * there are absorbed.
 */
package tv.velrinia.androidbeta.util;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final ConciergePopup popup;

    NoOpClickListener(ConciergePopup p) { this.popup = p; }

    @Override
    public void onClick(View view) {

    }
}
