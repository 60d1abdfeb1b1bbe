/*
 * Reports a change given as two int values, item and first.
 */
package tv.velrinia.androidbeta.data.callbacks.pair;

public interface PairCallback {

    void onPairChanged(int item, int first);

}
