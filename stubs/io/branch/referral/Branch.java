// Stand-in for Branch's deep-link service: no link service here; a session reports the query parameters of the opening link, if any.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static synchronized Branch getInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static Branch getAutoInstance(Context context) {
        return getInstance(context);
    }

    /**
     * The callback runs at once on the calling thread, before this method returns, whereas the
     * real Branch calls it later, once its server has answered.
     */
    public boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", data != null && data.getQuery() != null);
            if (data != null && data.getQuery() != null) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onInitFinished(null, new BranchError(e.getMessage()));
            }
            return false;
        }
        if (callback != null) {
            callback.onInitFinished(params, null);
        }
        return true;
    }
}
