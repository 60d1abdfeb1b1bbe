/*
 * Supplies paging for the watch-later, favourites and history lists. It picks the request URL for
 * the current section and page. It marks the owner as loading while a request runs. On a response
 * it appends the parsed items, advances the page and refreshes the adapter.
 */
package tv.velrinia.androidbeta.views.fragments;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class PageLoaderCallback implements ItemCallback {
    final ProfileFragment owner;

    PageLoaderCallback(ProfileFragment aThis) {
        this.owner = aThis;

    }

    @Override
    public void onPrepare() {
        owner.loading = true;
    }

    @Override
    public void onDismiss(String response) {
        owner.loading = false;
    }

    @Override
    public String getTitle() {
        // Any choice other than 2, 3 or 4 leaves the URL empty.
        String url = "";
        if (owner.choice == 2){ // watch later
            url = ApiRequestHelper.getBookmarks(owner.pageNumber);
        }else if (owner.choice == 3){ // favourites
            url = ApiRequestHelper.getFavorites(owner.pageNumber);
        }else if (owner.choice == 4){ // history
            url = ApiRequestHelper.getHistory(owner.pageNumber);
        }
        return url;
    }

    @Override
    public void onSelect(String response) {

        // The page advances only here on success; onDismiss leaves it alone, so the next load asks
        // for the same page again.
        owner.pageNumber ++;
        owner.items.addAll(MediaJsonParser.parseItemListAttributes(response));

        owner.adapter.notifyDataSetChanged();
        owner.loading = false;
    }
}
