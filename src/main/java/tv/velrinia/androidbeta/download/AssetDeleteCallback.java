/*
 * Receives the result of a removal request sent by AssetCleanupRunnable; success does nothing and
 * failure is only logged, so nothing is retried or reported to the manager.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.network.ApiCallback;

class AssetDeleteCallback extends ApiCallback<Void>{

    final AssetCleanupRunnable parent;

    AssetDeleteCallback(AssetCleanupRunnable cleanUpRunner) {
        parent = cleanUpRunner;
    }

    @Override
    protected void onSuccess(Void result) {
        return ;
    }

    @Override
    protected void onError(boolean networkError, ServiceError error) {
        CoreManager.aLog().e("sanctuary_delete_failed %s %s",networkError,error);

    }
}
