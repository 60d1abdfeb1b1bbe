/*
 * Makes the chooser fragment build the app's own route chooser dialog on the given context instead
 * of the stock one; the saved state is not used.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteChooserDialog;
import android.support.v7.app.MediaRouteChooserDialogFragment;

public class ChooserDialogFragment extends MediaRouteChooserDialogFragment {
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new HooqRouteChooserDialog(context);
    }
}
