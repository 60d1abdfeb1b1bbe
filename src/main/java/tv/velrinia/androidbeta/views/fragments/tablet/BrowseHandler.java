/*
 * Routes messages sent to the browse screen's handler into TabletBrowseFragment.handleMessage. It
 * holds the fragment only weakly, so a queued message does not keep it alive, and messages
 * arriving after the fragment is collected are dropped.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class BrowseHandler extends Handler {

    WeakReference<TabletBrowseFragment> fragmentRef;

    BrowseHandler(TabletBrowseFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        TabletBrowseFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }
}
