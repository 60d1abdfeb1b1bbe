// Stand-in for mediarouter's chooser dialog fragment: shows the dialog onCreateChooserDialog makes.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;

public class MediaRouteChooserDialogFragment extends DialogFragment {
    private MediaRouteSelector selector = MediaRouteSelector.EMPTY;

    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteChooserDialog(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        // No null check here, unlike the library; a null selector throws later, in onCreateDialog.
        this.selector = selector;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MediaRouteChooserDialog dialog = onCreateChooserDialog(getContext(), savedInstanceState);
        dialog.setRouteSelector(selector);
        return dialog;
    }
}
