/*
 * Reconciles the server download list with local tasks. start requests the list, and
 * DownloadListCallback returns it to processDownloadList. That method posts an
 * AssetCleanupRunnable to the main thread, and the runnable calls hasAsset for each asset.
 */
package tv.velrinia.androidbeta.download;

import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;

import java.util.List;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.models.download.DownloadListInfo;

public class DownloadSyncer {

    /**
     * Shared by all instances and bound to the main looper, so the cleanup posted here runs on the
     * UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stored as given, not copied, so hasAsset sees later changes the caller makes to the list.
     */
    private final List<ContentDownloadTask> items;

    final DownloadManager manager;

    DownloadSyncer(List<ContentDownloadTask> items, DownloadManager manager) {
        this.items = items;
        this.manager = manager;
    }


    void start() {
        CoreManager.aLog().d("Enter");
        fetchDownloadList();
    }

    private void fetchDownloadList() {
        CoreManager.aLog().d("Enter");
        ApiRequestHelper.getDownloadList(new DownloadListCallback(this));
    }

    void processDownloadList(final DownloadListInfo info) {
        CoreManager.aLog().d("Enter");
        mainHandler.post(new AssetCleanupRunnable(this,this,info));
    }


    /**
     * A null or empty uuid returns false; otherwise a linear scan compares it against each task's
     * content UUID.
     */
    boolean hasAsset(String uuid) {
        if (uuid != null && !uuid.isEmpty() ) {
            for (ContentDownloadTask taskItem :  items) {
                if (uuid.equals(taskItem.getContentItem().getContentUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

}
