/*
 * Handles the OkHttp reply to a request made for the tablet browse fragment. A reply body passes
 * through AppUtils.handleErrorResponse and MediaJsonParser.parseCategories and is appended to the
 * fragment's genres; the fragment's flags are then set and its handler is signalled with message
 * 100. A failure instead posts a DelayedRefreshRunnable to the UI thread.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppUtils;

class TabletBrowseCallback implements Callback {
    final TabletBrowseFragment browseFragment;

    TabletBrowseCallback(TabletBrowseFragment whichFragment) {
        this.browseFragment = whichFragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        Activity activity = browseFragment.getActivity();
        // The retry is posted only while the fragment still has an activity that is not finishing;
        // getActivity returns null once the fragment is detached.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new DelayedRefreshRunnable(this));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            // OkHttp calls this on a background thread, and string reads and closes the body, so
            // the body can be read only once.
            String result = response.body().string();
            result = AppUtils.handleErrorResponse(browseFragment.activity, result);
            List<AssetDetails> details = MediaJsonParser.parseCategories(result);
            // addAll appends, so a second reply adds its entries after the first rather than
            // replacing them.
            browseFragment.genres.addAll(details);
            browseFragment.isTablet = true;
            browseFragment.hasData = true;
            // Sent last, so the handler sees the new list and flags when it processes the message.
            browseFragment.handler.sendEmptyMessage(100);
        }
    }
}
