/*
 * Callbacks that report a title, hand over a fragment, and signal closing.
 */
package tv.velrinia.androidbeta.data;

import android.support.v4.app.Fragment;

public interface FragmentCallback {

    void onTitle(String title);

    void onFragment(Fragment fragment);

    void onClose();
}
