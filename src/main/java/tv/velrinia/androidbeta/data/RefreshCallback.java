/*
 * Single-method callback signalling cancellation.
 */
package tv.velrinia.androidbeta.data;

public interface RefreshCallback {

    void onCancel();

}
