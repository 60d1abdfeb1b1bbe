/*
 * Handles the payment verification response. It reads a transaction status from the JSON body and,
 * on success, posts PaymentSuccessRunnable to the UI thread. A network failure calls checkPayment
 * on the fragment again, so verification is retried.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentVerifyCallback implements Callback{
        final PaymentFragment owner;

        PaymentVerifyCallback(PaymentFragment _owner) {
            owner = _owner;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            owner.checkPayment();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String verifyResponse = response.body().string();
            //"status" true if transaction did success
            boolean hasPaySuccess = false;
            // hasPaySuccess stays false if the body is not JSON or lacks "transaction" or
            // "status". For example, {"transaction":{"status":true}} gives true and
            // {"transaction":{}} gives false.
            try {
                JSONObject jsonObject = JSONObjectInstrumentation.init(verifyResponse);

                if(jsonObject.has("transaction")){
                    jsonObject = jsonObject.getJSONObject("transaction");
                    if(jsonObject.has("status")){
                        hasPaySuccess = jsonObject.getBoolean("status");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(hasPaySuccess) {
                // The UI step needs a live activity and an attached fragment that is not being
                // removed. Otherwise the success is not shown.
                if(owner.activity != null && owner.isAdded() && !owner.isRemoving()) {
                    owner.activity.runOnUiThread(new PaymentSuccessRunnable(this));
                }
            }
        }
    }
