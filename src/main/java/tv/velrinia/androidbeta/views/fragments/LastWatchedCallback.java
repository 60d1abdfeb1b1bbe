/*
 * Loads the viewer's recently watched items and shows them as a row named LAST_WATCHED at position
 * 1 of the fragment's item list, directly under the first row. On each load, onSelect first
 * removes any old row of that name, then inserts a new one only if parsing gave items. Both
 * onSelect and onDismiss clear fragment.loading.
 */
package tv.velrinia.androidbeta.views.fragments;

import java.util.List;

import okhttp3.Callback;

import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class LastWatchedCallback implements ItemCallback {

    final DiscoverFragment fragment;

    LastWatchedCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        // Returns whatever ApiRequestHelper.getWatched gives when passed a null okhttp Callback.
        return ApiRequestHelper.getWatched((Callback) null);
    }

    @Override
    public void onSelect(String result) {
        boolean removed = false;
        // An earlier row is removed first so that repeated loads replace the row instead of
        // stacking copies; for example, [A, LAST_WATCHED, B] becomes [A, B] before the new row
        // goes back in at index 1.
        if (fragment.items.size() > 1
                && fragment.items.get(1).getName().equals("LAST_WATCHED")) {
            fragment.items.remove(1);
            removed = true;
        }

        List itemList = MediaJsonParser.parseItemListAttributes(result);

        if (itemList.size() > 0) {
            Playlist playlist = new Playlist();
            playlist.setName("LAST_WATCHED");
            playlist.setItems(itemList);

            // The last watched row goes right below the first row
            if (fragment.items.size() > 0) {
                fragment.items.add(1, playlist);
            }

            // The adapter is only refreshed when the fragment is attached and the list is scrolled
            // to its top.
            if (fragment.getActivity() != null
                    && fragment.layoutManager != null
                    && fragment.layoutManager.findFirstVisibleItemPosition() == 0) {
                fragment.adapter.notifyDataSetChanged();
            }
        } else if (removed && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        fragment.loading = false;
    }

    @Override
    public void onDismiss(String message) {
        fragment.loading = false;
    }
}
