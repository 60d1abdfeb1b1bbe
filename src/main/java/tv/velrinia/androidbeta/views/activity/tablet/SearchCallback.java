/*
 * Turns a title detail reply into the detail page on the UI thread. Both the failure and the reply
 * first call onStatesChanged(false, false) on the activity, and only a successful reply with a
 * body goes on to ShowDetailRunnable.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Title detail reply: opens the title detail page with it; a failure shows the error.
 */
class SearchCallback implements Callback {
    final TabletMainActivity activity;

    SearchCallback(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onStatesChanged(false, false);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, on the callback's thread, before posting, and is held in final
        // locals so the Runnable can capture it.
        final String body = response.body() != null ? response.body().string() : null;
        final boolean ok = response.isSuccessful() && body != null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onStatesChanged(false, false);
                if (ok) {
                    new ShowDetailRunnable(new ActivityOwner(activity), body).run();
                }
            }
        });
    }
}
