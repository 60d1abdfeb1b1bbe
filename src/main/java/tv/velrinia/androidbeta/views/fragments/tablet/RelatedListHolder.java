package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Related-titles response for the tablet title detail: RelatedListLoader fills the row from the
 * body on the UI thread.
 */
class RelatedListHolder implements Callback {
    final TabletTitleDetailFragment fragment;

    RelatedListHolder(TabletTitleDetailFragment fragment) {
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
            activity.runOnUiThread(new RelatedListLoader(this, result));
        }
    }
}
