/*
 * Opens PlayerActivity, with no extras, when the dialog's now-playing frame is tapped; the dialog
 * itself is not dismissed.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import tv.velrinia.androidbeta.views.activity.PlayerActivity;

class OpenPlayerClickListener implements OnClickListener {
    final ControllerDialog owner;

    OpenPlayerClickListener(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.owner.getContext(), PlayerActivity.class);
        // The flag lets startActivity run from the dialog's context even when that context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.getContext().startActivity(intent);
    }
}
