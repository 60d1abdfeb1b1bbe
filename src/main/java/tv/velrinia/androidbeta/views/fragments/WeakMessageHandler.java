/*
 * Passes messages on to BrowseFragment.processMessage while holding the fragment only weakly, so
 * queued messages don't keep it alive; after it is collected they are dropped.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakMessageHandler extends Handler {
    WeakReference<BrowseFragment> fragmentRef;

    WeakMessageHandler(BrowseFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(final Message msg) {
        BrowseFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.processMessage(msg);
        }
    }
}
