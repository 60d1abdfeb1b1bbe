/*
 * Routes messages sent to the channel detail handler into
 * TabletChannelDetailFragment.handleMessage. The fragment is held weakly, so pending messages
 * neither keep it alive nor reach it once it is collected.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ChannelDetailHandler extends Handler {

    WeakReference<TabletChannelDetailFragment> fragmentRef;

    ChannelDetailHandler(TabletChannelDetailFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        TabletChannelDetailFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            fragment.handleMessage(msg);
        }
    }
}
