/*
 * Delivers an int value, either bare or tagged with a name string.
 */
package tv.velrinia.androidbeta.data;

public interface IntCallback {

    void onIntValue(int value);

    void onNamedIntValue(String what, int value);

}
