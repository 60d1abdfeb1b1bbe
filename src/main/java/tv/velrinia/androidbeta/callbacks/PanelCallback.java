/*
 * Callbacks from a panel to its host: finishing login, passing data bundles, swapping fragments
 * with optional back-stack clearing, returning to splash, toggling progress, showing failure text
 * and retrying activation.
 */
package tv.velrinia.androidbeta.callbacks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface PanelCallback {


    void onLoginSequenceComplete();

    void onDataCallback(Bundle data);

    void onFragmentCallback(Fragment fragment, boolean clearBackStack);

    void resetToSplash(boolean registrationComplete);

    void setProgressVisible(boolean visible);

    void showFailNotification(String message);

    void retryActivation();

}
