package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Search results for the tablet search page: the body is handed to SearchResultRunnable
 * on the UI thread, which fills the result list through message 100.
 */
class ScrollChangeListener implements Callback {
    final TabletSearchFragment fragment;

    ScrollChangeListener(TabletSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new SearchResultRunnable(this, result));
        }
    }
}
