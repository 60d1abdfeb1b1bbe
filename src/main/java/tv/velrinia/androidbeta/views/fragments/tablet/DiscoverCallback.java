/*
 * Handles the main Discover feed request. A failure shows the no-internet empty state on the UI
 * thread, but only while the fragment is attached and not being removed. A response is read and
 * passed through handleErrorResponse on the network thread. Both the raw and the handled JSON then
 * go to DiscoverResultRunnable on the UI thread.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util2.AppUtils;

class DiscoverCallback implements Callback {

    final TabletDiscoverFragment fragment;

    DiscoverCallback(TabletDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (fragment.activity != null && fragment.isAdded() && !fragment.isRemoving()) {
            fragment.activity.runOnUiThread(new NoInternetStateRunnable(DiscoverCallback.this));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            final String json = response.body().string();
            final String parsed = AppUtils.handleErrorResponse(fragment.activity, json);
            if (fragment.activity != null) {
                // The raw body is kept because the runnable checks it for API errors, while the
                // handled JSON is what gets parsed.
                fragment.activity.runOnUiThread(new DiscoverResultRunnable(DiscoverCallback.this, json, parsed));
            }
        }
    }
}
