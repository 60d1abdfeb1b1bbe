/*
 * Fetches a further page of Discover shelves. On success, the page is parsed on the UI thread
 * through DiscoverPageRunnable. On failure, message 101 is sent directly with pendingShelves
 * untouched, so message 101 signals completion either way.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util2.AppUtils;

class DiscoverPageCallback implements Callback {

    final TabletDiscoverFragment fragment;

    DiscoverPageCallback(TabletDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        fragment.handler.sendEmptyMessage(101);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String json = response.body().string();
            String parsed = AppUtils.handleErrorResponse(fragment.activity, json);
            // Without an activity, neither pendingShelves is set nor message 101 sent for this
            // response.
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(new DiscoverPageRunnable(DiscoverPageCallback.this, parsed));
            }
        }
    }
}
