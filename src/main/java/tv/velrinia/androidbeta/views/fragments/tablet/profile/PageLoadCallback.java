/*
 * Appends a further page of items to the fragment's existing shelf. The page is accepted only when
 * its page number is higher than the one already held. The merge is posted to the fragment's
 * handler and followed by message 101; when no page is accepted, loading is finished directly
 * instead.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.models.PageInfo;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util.ResponseParser;
import tv.velrinia.androidbeta.util2.AppUtils;

class PageLoadCallback implements Callback {
    final TabletProfileItemFragment profileFragment;
    PageLoadCallback(TabletProfileItemFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        profileFragment.finishLoading();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null)
            return;

        String bodyStr = response.body().string();
        bodyStr = AppUtils.handleErrorResponse(profileFragment.activity, bodyStr);

        Shelf shelf = ResponseParser.parseDetail(bodyStr);
        boolean loadSuccess = false;
        if (shelf != null) {
            PageInfo pageInfo = shelf.getType();
            PageInfo _pageInfo = profileFragment.shelf.getType();

            // A stale or repeated page is ignored. A reply with page "3" against a held "3" fails
            // the check, while "4" passes, and unparsable numbers count as 0. The fragment's shelf
            // must already be set here.
            if (pageInfo != null && AppUtils.parseIntOrZero(pageInfo.getCurrentPage()) > AppUtils.parseIntOrZero(_pageInfo.getCurrentPage())) {
                loadSuccess = true;
                // The adapter reads these items on the main thread, so they change there, before message 101.
                profileFragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        profileFragment.shelf.getItems().addAll(shelf.getItems());
                        profileFragment.shelf.setType(shelf.getType());
                    }
                });

                profileFragment.handler.sendEmptyMessage(101);
            }
        }

        // finishLoading runs here only when nothing was appended; the accepted path does not call
        // it in this method.
        if (!loadSuccess)
            profileFragment.finishLoading();
    }
}
