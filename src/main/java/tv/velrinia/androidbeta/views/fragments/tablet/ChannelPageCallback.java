/*
 * Handles a response holding a further page of channel items. The parsed shelf is merged into the
 * fragment's detail only when its page number is greater than the page detail already holds. The
 * merge runs on the handler's thread and is followed by message 101. Every other outcome calls
 * refreshViews: a null shelf, a shelf without page info, or a page that is not newer. A failed
 * request also calls refreshViews.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util.ResponseParser;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.models.PageInfo;
import tv.velrinia.androidbeta.models.Shelf;

class ChannelPageCallback implements Callback {

    final TabletChannelDetailFragment fragment;

    ChannelPageCallback(TabletChannelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        fragment.refreshViews();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String jsonData = response.body().string();
            String handledJson = AppUtils.handleErrorResponse(fragment.activity, jsonData);
            Shelf shelf = ResponseParser.parseDetail(handledJson);
            boolean paginated = false;
            if (shelf != null) {
                PageInfo shelfPageInfo = shelf.getType();
                PageInfo detailPageInfo = fragment.detail.getType();
                if (shelfPageInfo != null) {
                    int shelfPage = AppUtils.parseIntOrZero(shelfPageInfo.getPageNumber());
                    // Example: shelf page 3 against detail page 2 is appended, while a repeated
                    // page 2 or an older page 1 falls through to refreshViews.
                    int detailPage = AppUtils.parseIntOrZero(detailPageInfo.getPageNumber());
                    // Only append pages newer than the one already shown
                    if (shelfPage > detailPage) {
                        // The adapter reads the detail on the main thread, so it changes there, before message 101.
                        fragment.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.detail.getItems().addAll(shelf.getItems());
                                // Taking the shelf's page info means the next comparison, and the
                                // scroll listener's next request, start from the newly merged
                                // page.
                                fragment.detail.setType(shelf.getType());
                            }
                        });
                        // This is queued on the same handler after the posted runnable, so it is
                        // handled once the items have been appended.
                        fragment.handler.sendEmptyMessage(101);
                        paginated = true;
                    }
                }
            }
            if (!paginated) {
                fragment.refreshViews();
            }
        }
    }
}
