/*
 * Relays cast companion-library callbacks to HooqCastNotificationService and keeps no state of its
 * own: each callback reads or writes fields on the shared service. Two callbacks stop the service,
 * and one passes a cast manager value to updateCurrentItem. Another builds the notification if
 * needed and moves the service into or out of the foreground, and the last records whether the
 * queue has items around the current one.
 */
package tv.velrinia.androidbeta.views.cast;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.List;

class CastNotificationListener extends com.google.android.libraries.cast.companionlibrary.cast.a.d_2
{
    final HooqCastNotificationService service;

    CastNotificationListener(HooqCastNotificationService service)
    {
        this.service = service;
    }

    // Application disconnected: the notification service is no longer needed.
    @Override
    public void f(int i)
    {
        com.google.android.libraries.cast.companionlibrary.b.b_2.a(HooqCastNotificationService.TAG, "onApplicationDisconnected() was reached, stopping the notification service");
        service.stopSelf();
    }

    /**
     * Stops the service like f, but logs nothing.
     */
    @Override
    public void b()
    {
        service.stopSelf();
    }

    @Override
    public void e()
    {
        int i = service.castManager.S();
        service.updateCurrentItem(i);
    }

    // Builds the notification if missing, then shows or hides it in the foreground.
    @Override
    public void b(boolean flag)
    {
        // A true flag disables the notification, and the stored inverse decides the foreground
        // branch below.
        service.notificationEnabled = !flag;
        // The notification is built lazily; if either exception is thrown it stays null, so the
        // code below calls stopForeground.
        if (service.notification == null)
            try
            {
                service.setUpNotification(service.castManager.I());
            }
            catch (com.google.android.libraries.cast.companionlibrary.cast.b.d_2 castsessionexception)
            {
                com.google.android.libraries.cast.companionlibrary.b.b_2.b(HooqCastNotificationService.TAG, "onStartCommand() failed to get media", castsessionexception);
            }
            catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 casttransportexception)
            {
                com.google.android.libraries.cast.companionlibrary.b.b_2.b(HooqCastNotificationService.TAG, "onStartCommand() failed to get media", casttransportexception);
            }
        if (service.notificationEnabled && service.notification != null)
            service.startForeground(1, service.notification);
        else
            service.stopForeground(true);
    }

    // Works out whether the queue has items after and before the given one.
    @Override
    public void a(List<MediaQueueItem> list, MediaQueueItem mediaqueueitem, int i, boolean flag)
    {
        int j;
        int k;
        boolean flag1;
        if (list != null)
        {
            j = list.size();
            k = list.indexOf(mediaqueueitem);
            // j becomes the last index: size 3 with the item at 1 gives k 1 and j 2, so both flags
            // are true. A null list gives k 0 and j -1, so both flags are false.
            j--;
        } else
        {
            k = 0;
            j = -1;
        }
        if (k < j)
            flag1 = true;
        else
            flag1 = false;
        service.hasNext = flag1;
        if (k > 0)
            flag1 = true;
        else
            flag1 = false;
        service.hasPrevious = flag1;
    }
}
