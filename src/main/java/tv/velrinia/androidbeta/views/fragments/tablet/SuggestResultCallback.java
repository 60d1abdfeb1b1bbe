package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Autocomplete response for the tablet search field: the body is handed to SuggestResultRunnable
 * on the UI thread, which fills the suggestion list through message 101.
 */
class SuggestResultCallback implements Callback {
    final TabletSearchFragment fragment;

    SuggestResultCallback(TabletSearchFragment fragment) {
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
            activity.runOnUiThread(new SuggestResultRunnable(this, result));
        }
    }
}
