/*
 * A broad set of view-level callbacks: load, hide, reset, dismiss and action signals, error and
 * connection flag changes, popup display, page and fragment notifications, title and message
 * display, and key-value pair updates. Implementers must provide all seventeen methods, because
 * none has a default.
 */
package tv.velrinia.androidbeta.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public interface ViewCallback {

    void onLoad();

    void onHide();

    void onReset();

    void onDismiss();

    void onAction();

    void onFlagsChanged(boolean error, boolean connection);

    void onPopupVisibility(boolean error, boolean connection, View view);

    void onPageRequest(Bundle savedInstanceState);

    void onFragmentShown(Fragment fragment);

    void onTitleChanged(String title);

    void showMessage(String message);

    void onStatesChanged(boolean main, boolean ancillary);

    void onShowPopup(View parent);

    void onShowDetailPopup(View parent);

    void onPairShown(String key, String value);

    void onPairSet(String key, String value);

    void onNamedValue(String what, String payload);

}
