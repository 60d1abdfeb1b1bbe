package tv.velrinia.androidbeta.views.cast;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel button handler. It dismisses without changing the selected route.
 */
class DismissClickListener2 implements OnClickListener {
    final ControllerDialog owner;

    DismissClickListener2(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
    }

    public void onClick(View view) {
        this.owner.dismiss();
    }
}
