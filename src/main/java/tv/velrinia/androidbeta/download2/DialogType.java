package tv.velrinia.androidbeta.download2;

public enum DialogType {
    /**
     * Expects a ContentDownloadTask request and an Integer result. CELLULAR_NETWORK_ALERT expects a
     * UserContentItem request.
     */
    TRACK_SELECTION,
    CELLULAR_NETWORK_ALERT
}
