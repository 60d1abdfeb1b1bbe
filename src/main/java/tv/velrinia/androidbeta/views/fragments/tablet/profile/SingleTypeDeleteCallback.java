/*
 * Handles the TabletProfileItemFragment delete dialog, with its title built from the captured id
 * array. A selection clears the playlist adapter when pageType is 4, then reloads items and shows
 * a success toast. Dismissal hides loading and shows a plain toast.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import org.json.JSONArray;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.tablet.TabletPlaylistAdapter;
import tv.velrinia.androidbetaapp.R;

class SingleTypeDeleteCallback implements  ItemCallback {
    final TabletProfileItemFragment profileFragment;
    final JSONArray itemIds;
    SingleTypeDeleteCallback(TabletProfileItemFragment fragment, JSONArray _ids) {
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
        // Unlike DeleteItemsCallback, which removes only selected or watched entries, page type 4
        // empties the whole TabletPlaylistAdapter here. Every other type just reloads.
        switch (profileFragment.pageType) {
            case 4:
                ((TabletPlaylistAdapter)profileFragment.adapter).clearItems();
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

        AppUtils.makeErrorToastPlain(profileFragment.getContext(), null, 1, null).show();
    }
}
