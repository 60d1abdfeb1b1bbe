/*
 * Callback for a delete request on the profile lists. getTitle returns fragment.getListKey for the
 * chosen ids, and onSelect removes the selected rows from the current adapter and confirms with a
 * toast. onDismiss leaves edit mode and shows a plain toast.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.widget.Toast;

import org.json.JSONArray;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.PlaylistAdapter;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

class DeleteResponseCallback implements ItemCallback {

    final ProfileFragment fragment;

    final JSONArray ids;

    DeleteResponseCallback(ProfileFragment profileFragment, JSONArray array) {
        fragment = profileFragment;
        ids = array;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public String getTitle() {
        return fragment.getListKey(ids);
    }

    @Override
    public void onSelect(String message) {

        // fragment.choice picks the adapter type: 2 and 3 use the grid SelectableAssetAdapter and
        // 4 uses the PlaylistAdapter, while any other value removes nothing.
        switch (fragment.choice) {
            case 2:
                ((SelectableAssetAdapter)fragment.adapter).removeSelected();
                break;
            case 3:
                ((SelectableAssetAdapter)fragment.adapter).removeSelected();
                break;
            case 4:
                ((PlaylistAdapter)fragment.adapter).removeSelected();
                break;
        }

        AppUtils.makeErrorToast(fragment.activity, fragment.activity.getResources()
                .getString(R.string.successfully_deleted_items), Toast.LENGTH_LONG, null)
                .show();

        // When the last row is gone the list switches to its empty state; a null adapter skips
        // this check.
        if (fragment.adapter != null && fragment.adapter.getItemCount() == 0) {
            fragment.showEmptyState(true);
        }
    }

    @Override
    public void onDismiss(String message) {
        fragment.exitEditMode();
        AppUtils.makeErrorToastPlain(fragment.activity, null, Toast.LENGTH_LONG, null).show();
    }

}
