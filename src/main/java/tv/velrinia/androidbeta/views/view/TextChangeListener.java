/*
 * A single-method callback that receives a changed value as a String.
 */
package tv.velrinia.androidbeta.views.view;

public interface TextChangeListener {
    void onValueChanged(String s);
}
