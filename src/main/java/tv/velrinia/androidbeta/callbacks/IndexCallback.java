/*
 * Callback reporting a newly chosen index as an int.
 */
package tv.velrinia.androidbeta.callbacks;

public interface IndexCallback {

    void onIndexChanged(int index);
}
