/*
 * Fetches the Discover shelf definitions. On success, DiscoverFeedRunnable parses the handled JSON
 * on the UI thread and then runs loadShelves. On failure, loadShelves is called straight away from
 * OkHttp's callback thread, with shelves unchanged.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util2.AppUtils;

class DiscoverFeedCallback implements Callback {

    final TabletDiscoverFragment fragment;

    DiscoverFeedCallback(TabletDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        fragment.loadShelves();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String jsonData = response.body().string();
            String handledJson = AppUtils.handleErrorResponse(fragment.activity, jsonData);
            // With no activity there is no UI thread to post to, so the response is dropped and
            // loadShelves is not called.
            if (fragment.activity != null) {
                fragment.activity.runOnUiThread(new DiscoverFeedRunnable(DiscoverFeedCallback.this, handledJson));
            }
        }
    }
}
