/*
 * Delivers messages posted to this Handler to TabletProfileItemFragment.profileHandleMessage. The
 * fragment is held through a weak reference, so pending messages cannot keep it alive, and
 * messages arriving after it is gone are ignored.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ProfileHandler extends Handler {
    WeakReference<TabletProfileItemFragment> fragmentRef;
    ProfileHandler(TabletProfileItemFragment fragment) {
        super();
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public  void handleMessage(Message msg) {

        TabletProfileItemFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.profileHandleMessage(msg);
        }
    }
}
