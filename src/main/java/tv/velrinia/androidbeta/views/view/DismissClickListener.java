/*
 * A click listener that closes the given TrackSelectionDialog. That dialog uses it for its cancel
 * icon.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final TrackSelectionDialog dialog;

    DismissClickListener (TrackSelectionDialog trackSelectionDialog) {
        dialog = trackSelectionDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
