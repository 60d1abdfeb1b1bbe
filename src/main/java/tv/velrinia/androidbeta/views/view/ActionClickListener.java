/*
 * Any click on this listener's view calls the popup's onBackPressed, so that view does the same as
 * the back key.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final TitleDetailPopup host;

    ActionClickListener(TitleDetailPopup popup) {
        host = popup;
    }

    @Override
    public void onClick(View view) {
        host.onBackPressed();
    }
}
