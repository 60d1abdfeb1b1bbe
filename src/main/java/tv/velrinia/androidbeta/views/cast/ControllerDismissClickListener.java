/*
 * Listener for the controller dialog's cancel text; it only dismisses the dialog and leaves the
 * selected route untouched.
 */
package tv.velrinia.androidbeta.views.cast;

import android.view.View;
import android.view.View.OnClickListener;

class ControllerDismissClickListener implements OnClickListener {
    final ControllerDialog owner;

    ControllerDismissClickListener(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
    }

    public void onClick(View view) {
        this.owner.dismiss();
    }
}
