/*
 * Generic single-method callback delivering one value of type T.
 */
package tv.velrinia.androidbeta.data;

public interface ValueCallback<T> {

    void onValue(T value);

}
