/*
 * Statuses shown per item; TRANSIENT marks an item with an action in flight.
 */
package tv.velrinia.androidbeta.download2;

public enum  ItemDownloadStatus {

    NONE, TRANSIENT, ENQUEUED, PAUSED, FAILED, DOWNLOADING, DOWNLOADED

}
