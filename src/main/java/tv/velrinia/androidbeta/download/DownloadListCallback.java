/*
 * Parses the server download list response and hands it to DownloadSyncer.processDownloadList; any
 * failure goes to the manager's queue error handler instead.
 */
package tv.velrinia.androidbeta.download;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.download.DownloadListInfo;
import tv.velrinia.androidbeta.network.ApiCallback;

class DownloadListCallback extends ApiCallback<Void>{

    final DownloadSyncer syncer;

    DownloadListCallback(DownloadSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    protected void onSuccess(Void result) {
        // The body is read from the callback rather than from the Void result.
        String responseBody = getResponseBody();
        CoreManager.aLog().d("sanctuary_success %s",responseBody);
        DownloadListInfo info = null;
        JSONObject obj;
        try {
            if (responseBody != null) {
                obj = JSONObjectInstrumentation.init(responseBody);
                info = new DownloadListInfo(obj);
            } else {
                CoreManager.aLog().e("response is null :/");
            }
        } catch (JSONException e) {
            // A parse error only prints the trace; info stays null and falls through to the error
            // branch below with code 10.
            e.printStackTrace();
        }
        if (info != null) {
            syncer.processDownloadList(info);
        } else {
            CoreManager.aLog().e("Failed to parse info , probably server bug !");
            syncer.manager.onQueueError(10,null);
        }


    }



    @Override
    protected void onError(boolean networkError, ServiceError error) {
        CoreManager.aLog().d("sanctuary_failure %s",error);
        // Network failures are reported as code 8 without detail; other failures are reported as
        // code 0 carrying the service error.
        if (networkError) {
            syncer.manager.onQueueError(8, null);
        } else {
            syncer.manager.onQueueError(0,error);
        }
    }
}
