package tv.velrinia.androidbeta.util2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one API request of an ItemCallback off the main thread: onPrepare first, getTitle (the
 * blocking ApiRequestHelper call) in the background, then onSelect with the response body, or
 * onDismiss when there is no body or the body carries "errors". With showErrors the error text
 * is shown through ErrorToastRunnable.
 */
public class JsonLoadTask extends AsyncTask<Void, Void, String> {

    final ItemCallback callback;
    final Context context;
    final boolean showErrors;

    public JsonLoadTask(ItemCallback callback, Context context) {
        this(callback, context, true);
    }

    public JsonLoadTask(ItemCallback callback, Context context, boolean showErrors) {
        this.callback = callback;
        this.context = context;
        this.showErrors = showErrors;
    }

    @Override
    protected void onPreExecute() {
        callback.onPrepare();
    }

    @Override
    protected String doInBackground(Void... params) {
        return callback.getTitle();
    }

    @Override
    protected void onPostExecute(String response) {
        String message = null;
        if (response == null) {
            message = ErrorMessages.connectionMessage(context, "No response");
        } else if (hasErrors(response)) {
            message = ErrorMessages.messageFromJson(context, response);
        }

        if (message == null) {
            callback.onSelect(response);
        } else {
            if (showErrors && !TextUtils.isEmpty(message)) {
                new Handler(Looper.getMainLooper()).post(new ErrorToastRunnable(this, message));
            }
            callback.onDismiss(response);
        }
    }

    private static boolean hasErrors(String response) {
        try {
            return new JSONObject(response).has("errors");
        } catch (JSONException e) {
            return false;
        }
    }
}
