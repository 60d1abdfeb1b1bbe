/*
 * Receives the channel detail response, stores the parsed result in the fragment's detail field,
 * calls refreshViews, then sends message 100 to the fragment's handler. A failed request is only
 * printed, and detail keeps its previous value.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import tv.velrinia.androidbeta.util.ResponseParser;
import tv.velrinia.androidbeta.util2.AppUtils;

class ChannelDetailCallback implements Callback {

    final TabletChannelDetailFragment fragment;

    ChannelDetailCallback(TabletChannelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            String jsonData = response.body().string();
            String handledJson = AppUtils.handleErrorResponse(fragment.activity, jsonData);
            fragment.detail = ResponseParser.parseDetail(handledJson);
            fragment.refreshViews();
            // Sent after detail is assigned, so whatever handles message 100 reads the new detail.
            fragment.handler.sendEmptyMessage(100);
        }
    }
}
