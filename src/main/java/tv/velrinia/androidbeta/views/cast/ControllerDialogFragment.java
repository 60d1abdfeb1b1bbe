/*
 * Makes the controller fragment build a ControllerDialog with the default dialog theme on the
 * given context; the saved state is not passed on.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class ControllerDialogFragment extends MediaRouteControllerDialogFragment {
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new ControllerDialog(context);
    }
}
