/*
 * Delivers messages to TabletSearchFragment.handleSearchMessage on the thread whose Looper was
 * current when the handler was built, so it must be created on a thread that has one.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SearchHandler extends Handler {
    WeakReference<TabletSearchFragment> fragmentRef;

    SearchHandler(TabletSearchFragment whichFrag) {
        super();
        fragmentRef = new WeakReference<>(whichFrag);
    }

    @Override
    public void handleMessage(Message msg) {
        TabletSearchFragment fragment = fragmentRef.get();
        // The weak reference lets the fragment be collected while messages are still queued; any
        // message that arrives after that is dropped.
        if (fragment != null) {
            TabletSearchFragment.handleSearchMessage(fragment, msg);
        }
    }
}
