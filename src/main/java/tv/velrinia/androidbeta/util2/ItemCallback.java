/*
 * Hooks for one item request: prepare, build request, handle result, dismiss.
 */
package tv.velrinia.androidbeta.util2;

public interface ItemCallback {

    void onPrepare();

    void onSelect(String s);

    String getTitle();

    void onDismiss(String s);
}
