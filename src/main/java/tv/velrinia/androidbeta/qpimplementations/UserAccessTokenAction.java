package tv.velrinia.androidbeta.qpimplementations;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.util2.AppConfig;

/**
 * Network action that retrieves the OpenVideo user access token and stores it in the
 * library configuration.
 */
public class UserAccessTokenAction extends AbstractOpenVideoNetworkRequestAction {
    /**
     * Construct a simple net action that will send a request to the OpenVideo Platform to retrieve
     * user access token.
     */
    public UserAccessTokenAction() {
        super(704, "UAT Retrieval");

    }

    /*
     * Implementation of the method responsible for returning a map of all parameters that are
     * specific to this action.
     */
    @Override
    public Map<String, String> getActionSpecificParameters() {
        // No action-specific parameters. The base class receives null, not an empty map.
        return null;
    }

    /**
     * Reads the user access token from a successful response and hands it to the library
     * configuration.
     *
     * @param jsonObjectParser Wrapper for the parsed response
     */
    @Override
    public void handleSuccessfulJsonResponse(OpenVideoObjectParser jsonObjectParser) {
        JSONObject response = null;
        String responseStr = jsonObjectParser.getResponse();
        try {
            // NewRelic's instrumented form of new JSONObject(String). A malformed body throws
            // JSONException, handled below.
            response = JSONObjectInstrumentation.init(responseStr);
            // Without this key the stored token is left unchanged and nothing is reported.
            if (response.has("ovUserAccessToken")) {
                // Throws JSONException if the value is not a JSON object, for example a plain
                // string. The token is then left unchanged.
                JSONObject userAccessToken = response.getJSONObject("ovUserAccessToken");
                // The token is kept as serialized JSON text, in AppConfig and in the library
                // configuration alike.
                AppConfig.userAccessToken = !(userAccessToken instanceof JSONObject) ?
                        userAccessToken.toString() :
                        JSONObjectInstrumentation.toString(userAccessToken);
                // The library is told to Base64-encode the token, which is stored as raw JSON
                // text.
                LibraryManager.getInstance().getConfiguration().setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN_ENCODE_BASE64, Boolean.TRUE.toString());
                LibraryManager.getInstance().getConfiguration().setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, AppConfig.userAccessToken);
                Log.e("UATAction", "User access token updated");
            }
        } catch (JSONException e) {
            // A parse failure is only printed. The caller is not told and the previous token stays
            // in place.
            e.printStackTrace();
        }
    }

    /**
     * Implemented in order to be notified if the request was a failure.
     *
     * @param jsonObjectParser Wrapper for the server's parsed response
     * @param errorInfo        Error data
     */
    @Override
    public void handleFailedJsonResponse(OpenVideoObjectParser jsonObjectParser, ErrorInfo errorInfo) {
        // Failure is only logged. No retry is made and any previously stored token is kept.
        Log.e("UAT Retrieval Error", errorInfo.toString());
    }
}
