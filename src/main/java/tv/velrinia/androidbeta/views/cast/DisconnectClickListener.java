/*
 * Handles the disconnect button: if the dialog's route is still selected, selecting the router's
 * default route stops casting to it, and the dialog is dismissed in either case.
 */
package tv.velrinia.androidbeta.views.cast;

import android.view.View;
import android.view.View.OnClickListener;

class DisconnectClickListener implements OnClickListener {
    final ControllerDialog owner;

    DisconnectClickListener(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
    }

    public void onClick(View view) {
        if (this.owner.selectedRoute.isSelected()) {
            this.owner.router.getDefaultRoute().select();
        }
        this.owner.dismiss();
    }
}
