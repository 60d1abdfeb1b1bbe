/*
 * Routes messages to the main activity's handleMessage. It holds the activity only weakly, so
 * pending messages cannot keep it alive.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its activity through a weak reference.
 */
class MainHandler extends Handler {
    WeakReference<TabletMainActivity> activityRef;

    MainHandler(TabletMainActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message message) {
        TabletMainActivity activity = activityRef.get();
        // Once the activity has been collected, incoming messages are dropped silently.
        if (activity != null) {
            activity.handleMessage(message);
        }
    }
}
