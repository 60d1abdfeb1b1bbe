/*
 * Supplies extra URL parameters for video service requests according to an action code. Only
 * action 704 gets parameters: session, token, catalog and HMAC values read from AppConstants, plus
 * a fixed locale and proxied device name. Any other action gets an empty map.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.util.Log;

import com.ixletor.vstb.openvideoservice.exposed.OpenVideoUrlParamRetriever;

import java.util.HashMap;
import java.util.Map;

import tv.velrinia.androidbeta.models.AppConstants;

/**
 * <p>
 * 自定义网络请求时传递的参数
 * <p/>
 */

public class UrlParamRetriever implements OpenVideoUrlParamRetriever {

    private final String tag = UrlParamRetriever.class.getSimpleName();

    @Override
    public Map<String, String> getCustomUrlParams(int action) {
        Map<String, String> params = new HashMap<>();
        // Logs every action at error level, including actions that get no parameters.
        Log.e(tag, "Action: " + action);
        switch (action) {
            case 704:
                // Values are read on each call, so they reflect what AppConstants holds at that
                // moment; a null value is stored as null in the HashMap.
                params.put("travellingSession", AppConstants.travellingSession);
                params.put("psUat", AppConstants.sessionToken);
                params.put("locale", "eng");
                params.put("channelPartnerId", AppConstants.channelPartnerId);
                params.put("catalogId", AppConstants.catalogId);
                params.put("psHmac", AppConstants.hmac);
                params.put("psSessionExpiryTime", AppConstants.sessionExpiryTime);
                params.put("proxiedDeviceName", "castClient");
                break;
        }
        return params;
    }

}
