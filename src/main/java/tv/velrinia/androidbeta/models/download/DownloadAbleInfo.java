/*
 * Gson-mapped answer about download limits. Only canDownload is exposed, through isDownloadAble,
 * and it stays false when the key is absent from the JSON.
 */
package tv.velrinia.androidbeta.models.download;

import com.google.gson.annotations.SerializedName;

public class DownloadAbleInfo {

    private static final int MAX_DOWNLOAD_LIMIT = 5;

    @SerializedName("downloadCounter")
    private int downloadCounter;

    @SerializedName("queueCounter")
    private int queueCounter;

    @SerializedName("canDownload")
    private boolean canDownload;

    @SerializedName("canQueue")
    private boolean canQueue;

    public boolean isDownloadAble() {
        return canDownload;
    }

}
