package tv.velrinia.androidbeta.callbacks;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Every panel event is abstract, so implementers must supply all seven methods.
 */
public interface PanelCallback {


    void onOpen();

    void onOpenWithArgs(Bundle args);

    void onFragmentPanel(Fragment primaryFragment, boolean slide);

    void onExpanded(boolean expanded);

    void onVisibility(boolean visible);

    void onTitle(String title);

    void onClose();

}
