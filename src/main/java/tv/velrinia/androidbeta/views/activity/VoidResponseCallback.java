/*
 * Waits on a Retrofit call whose body is ignored and calls onRequestFinished on the activity once
 * the call ends, whether it succeeded, returned an error status or failed in transport.
 */
package tv.velrinia.androidbeta.views.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VoidResponseCallback implements Callback<Void> {
    final BaseActivity activity;

    VoidResponseCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
        }
        activity.onRequestFinished();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        t.printStackTrace();
        activity.onRequestFinished();
    }
}
