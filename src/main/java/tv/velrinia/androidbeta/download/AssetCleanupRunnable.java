/*
 * Runs on the main thread after the server download list arrives. For each listed asset recorded
 * as downloaded on this device, it asks the server to remove that record when no local task has
 * the same content UUID. Assets recorded for another device are only logged. Removal requests are
 * sent without waiting for them, and their results only reach AssetDeleteCallback's logging.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

import java.util.Collections;
import java.util.List;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.download.DownloadListInfo;

// Removes server-side download records of assets downloaded on this device
// that are no longer held locally
class AssetCleanupRunnable extends WeakRunnable{


    final DownloadSyncer syncer;
    final DownloadListInfo info;

    /**
     * DownloadSyncer passes itself as both arguments: once to WeakRunnable, whose safeRun receives
     * the context, and once kept here for the lookups.
     */
    AssetCleanupRunnable(DownloadSyncer syncerObj, DownloadSyncer wrapper,DownloadListInfo info) {
        super(wrapper);
        syncer = syncerObj;
        this.info = info;
    }


    @Override
    protected void safeRun(Object context) {
        cleanAssets((DownloadSyncer) context);
    }

    protected void cleanAssets(DownloadSyncer contextObj) {
        if (info != null) {
            List<DownloadListInfo.DownloadAsset> downloadAssets = info.getDownloadAssets();
            CoreManager.aLog().d("sanctury_assets_size = %d", downloadAssets.size());
            for (DownloadListInfo.DownloadAsset asset : downloadAssets) {
                // Only records made with this device's signature are candidates, so records from
                // other devices are never removed here.
                if (asset.isDownloadedIn(AppConstants.deviceSignature)) {
                    String assetUUID = asset.getAssetUUID();
                    if (!syncer.hasAsset(assetUUID)) {
                        CoreManager.aLog().w("Deleting asset UUID [%s]", assetUUID);
                        ApiRequestHelper.removeDownloadTitle(assetUUID, new AssetDeleteCallback(this));
                    }
                } else {
                    CoreManager.aLog().w("Asset [%s] downloaded in some other device ", asset.getAssetUUID());
                }
            }
        }

        // Runs even when info is null, and reports an empty list; it neither waits for nor
        // includes the removal requests sent above.
        syncer.manager.onItemsRemoved(Collections.EMPTY_LIST);
    }
}
