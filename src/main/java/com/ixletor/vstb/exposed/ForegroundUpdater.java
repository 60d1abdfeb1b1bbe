/*
 * Applies a foreground request on the serial queue. With the service running, a null notification
 * stops foreground mode and removes the notification, while a non-null one starts it. Without a
 * service, the id and notification are stored on the manager so that ServiceStartedRunnable can
 * apply them once the service starts.
 */
package com.ixletor.vstb.exposed;

import android.app.Notification;

/** @hide */
class ForegroundUpdater implements Runnable
{
    final LibraryManager manager;
    final Notification notification;
    final int foregroundId;

    ForegroundUpdater(LibraryManager pManager, Notification pNotification, int pForegroundId){
        manager = pManager;
        notification = pNotification;
        foregroundId = pForegroundId;
    }

    public void run()
    {
        if (manager.mVstbService != null) {
            if (notification == null) {
                manager.mVstbService.stopForeground(true);
            } else {
                manager.mVstbService.startForeground(foregroundId, notification);
            }
        } else {
            manager.foregroundId = foregroundId;
            manager.foregroundNotification = notification;
        }
    }
}
