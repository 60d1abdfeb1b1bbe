/*
 * Drives the delete dialog of TabletProfileItemFragment. The fragment builds the title from the
 * captured item id array. On a selection, the matching adapter drops entries, the list is reloaded
 * and a success toast appears. On dismissal, loading is hidden and a plain toast is shown.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import org.json.JSONArray;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.tablet.FavoriteAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.TabletPlaylistAdapter;
import tv.velrinia.androidbetaapp.R;

class DeleteItemsCallback implements  ItemCallback {
    final TabletProfileItemFragment profileFragment;
    final JSONArray itemIds;
    DeleteItemsCallback(TabletProfileItemFragment fragment, JSONArray _ids) {
        this.profileFragment = fragment;
        itemIds = _ids;
    }

    @Override
    public void onPrepare() {
        
    }

    @Override
    public String getTitle() {
        return profileFragment.getDeleteDialogTitle(itemIds);
    }

    @Override
    public void onSelect(String tag) {
        // The adapter cast depends on pageType. Types 2 and 3 must hold a FavoriteAdapter and type
        // 4 a TabletPlaylistAdapter, or a ClassCastException is thrown. Any other type goes
        // straight to the reload.
        switch (profileFragment.pageType) {
            case 2:
            case 3:
                ((FavoriteAdapter)profileFragment.adapter).removeSelected();
                break;
            case 4:
                ((TabletPlaylistAdapter)profileFragment.adapter).removeWatched();
                break;
            default:
                break;
        }

        //Reload items
        profileFragment.reloadItems();

        AppUtils.makeErrorToast(profileFragment.getContext(), profileFragment.activity.getResources().getString(R.string.successfully_deleted_items), 1, null).show();
    }

    @Override
    public void onDismiss(String res) {
        profileFragment.hideLoading();

        // On dismissal the loading indicator is hidden before the toast, so the indicator does not
        // stay up after the dialog closes.
        AppUtils.makeErrorToastPlain(profileFragment.getContext(), null, 1, null).show();
    }
}
