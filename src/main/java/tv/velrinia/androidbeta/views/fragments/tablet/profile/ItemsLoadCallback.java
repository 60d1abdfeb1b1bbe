/*
 * Handles the first load of TabletProfileItemFragment items on OkHttp's background thread. The
 * body passes through AppUtils.handleErrorResponse and is parsed into the fragment's shelf.
 * Loading is then finished and message 100 is sent to the fragment's handler. A network failure
 * only finishes loading.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.ResponseParser;
import tv.velrinia.androidbeta.util2.AppUtils;

class ItemsLoadCallback implements  Callback {
    final TabletProfileItemFragment profileFragment;
    ItemsLoadCallback(TabletProfileItemFragment fragment) {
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

        // string() reads the whole body and closes it, so the body can be read only once.
        String bodyStr = response.body().string();
        bodyStr = AppUtils.handleErrorResponse(profileFragment.activity, bodyStr);
        profileFragment.shelf = ResponseParser.parseDetail(bodyStr);
        profileFragment.finishLoading();
        profileFragment.handler.sendEmptyMessage(100);
    }
}
