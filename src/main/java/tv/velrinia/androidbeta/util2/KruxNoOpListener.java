/*
 * Listener passed to Krux in initialize; it discards every string it receives.
 */
package tv.velrinia.androidbeta.util2;

final class KruxNoOpListener implements com.krux.androidsdk.aggregator.b_2 {
    @Override
    public void a(String s) {

    }
}
