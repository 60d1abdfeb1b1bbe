/*
 * Handles the network response for the browse screen's category list. The body goes through
 * AppUtils.handleErrorResponse and is parsed into categories, which are wrapped in an AssetList
 * and inserted into the fragment's channels before loadGenres runs.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.models.AssetList;

class BrowseResponseCallback implements Callback {

    final TabletBrowseFragment fragment;

    BrowseResponseCallback(TabletBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // A failed request still calls loadGenres but leaves channels and hasData as they were.
        fragment.loadGenres();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String jsonData = response.body().string();
            String handledJson = AppUtils.handleErrorResponse(fragment.activity, jsonData);
            AssetList genres = new AssetList();
            genres.setAssets(MediaJsonParser.parseCategories(handledJson));
            // Index 0 places the category row ahead of any rows already in channels, and hasData
            // is set only after the insert.
            fragment.channels.add(0, genres);
            fragment.hasData = true;
            fragment.loadGenres();
        }
    }
}
