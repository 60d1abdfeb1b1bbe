/*
 * Reports a JSON result, or through onEmpty that there was none.
 */
package tv.velrinia.androidbeta.data;

import org.json.JSONObject;

public interface JsonCallback {

    void onEmpty();

    void onResult(JSONObject json);
}
