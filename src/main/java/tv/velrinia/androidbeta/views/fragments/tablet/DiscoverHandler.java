/*
 * Passes each message delivered to this Handler on to TabletDiscoverFragment.handleMessage. The
 * fragment is held only weakly, so queued messages do not keep it in memory, and a message that
 * arrives after it has been collected is dropped.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/***********************************************/
///DISCOVER HANDLER
/***********************************************/
class DiscoverHandler extends Handler {
    WeakReference<TabletDiscoverFragment> fragmentRef;
    DiscoverHandler(TabletDiscoverFragment fragment) {
        super();
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public  void handleMessage(Message msg) {

        TabletDiscoverFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }
}
