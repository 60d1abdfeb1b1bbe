/*
 * Handles the setup init reply. On success it stores a non-empty country code in AppConstants and
 * secure preferences. It then continues with the stored-token sign-in if a show is pending,
 * otherwise with a session check if a selection is pending. On an HTTP error it parses the
 * ApiError body and shows the errors as a toast.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.setupinit.SetupStatus;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class SetupInitCallback implements Callback<SetupStatus> {
    final TabletLoadingActivity activity;
    final boolean hasPendingShow;
    final boolean hasPendingSelection;

    SetupInitCallback(TabletLoadingActivity activity, boolean hasPendingShow, boolean hasPendingSelection) {
        this.activity = activity;
        this.hasPendingShow = hasPendingShow;
        this.hasPendingSelection = hasPendingSelection;
    }

    @Override
    public void onResponse(Call<SetupStatus> call, Response<SetupStatus> response) {
        if (response.isSuccessful()) {
            String countryCode = response.body().getCountry();
            // An empty or missing country leaves the previously stored country in place.
            if (!TextUtils.isEmpty(countryCode)) {
                AppConstants.country = countryCode;
                PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyCountryCode), AppConstants.country);
            }

            // A pending show takes priority. If both flags are false, this callback starts no
            // further step.
            if (hasPendingShow) {
                activity.signInWithStoredToken();
            } else if (hasPendingSelection) {
                activity.checkSession();
            }
        } else {
            // Error bodies are parsed with the app's shared Retrofit instance, so they use the
            // same converter as normal responses.
            Converter<ResponseBody, ApiError> converter = RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class,
                    new Annotation[0]);
            ApiError error;

            try {
                error = converter.convert(response.errorBody());
                Errors[] errorList = error.getErrors();
                String message = "";
                for (int j = 0; j < errorList.length; j++) {
                    // Each error adds one line in the form error text, code, colon, detail,
                    // followed by a newline. For two errors the toast shows two lines.
                    message += activity.context.getResources().getString(R.string.error) + " " + errorList[j].getCode() + " : " + errorList[j].getDetail() + "\n";
                }
                // An empty error list produces an empty toast. If parsing throws, a toast with the
                // HTTP status code is shown.
                activity.showToast(message);
            } catch (Exception ex) {
                ex.printStackTrace();
                activity.showToast(activity.context.getResources().getString(R.string.error) + " " + response.code());
            }
        }
    }

    @Override
    public void onFailure(Call<SetupStatus> call, Throwable t) {
        t.printStackTrace();
        // Transport failures show a connection message built from the exception text.
        activity.showToast(ErrorMessages.connectionMessage(activity.context, t.toString()));
    }
}
