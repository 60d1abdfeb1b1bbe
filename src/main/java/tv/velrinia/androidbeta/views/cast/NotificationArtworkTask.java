/*
 * Turns a fetched bitmap into the service's notification artwork and rebuilds the notification
 * with it. After the update it re-enters the foreground if the notification is enabled and exists.
 * It then clears the service's artworkTask only if that field still refers to this task, so a
 * newer task started in the meantime keeps its reference.
 */
package tv.velrinia.androidbeta.views.cast;

import android.graphics.Bitmap;

import com.google.android.gms.cast.MediaInfo;

class NotificationArtworkTask extends com.google.android.libraries.cast.companionlibrary.b.a_2
{
    final MediaInfo info;
    final HooqCastNotificationService service;

    NotificationArtworkTask(HooqCastNotificationService service, MediaInfo mediainfo)
    {
        this.service = service;
        info = mediainfo;
    }

    protected void applyNotificationArtwork(Bitmap bitmap)
    {
        try
        {
            // artworkSize is passed as both the width and the height.
            service.artwork = com.google.android.libraries.cast.companionlibrary.b.d_2.a(bitmap, service.artworkSize, service.artworkSize);
            service.updateNotification(info, service.artwork, service.artworkFallback);
        }
        catch (com.google.android.libraries.cast.companionlibrary.cast.b.a_2 castexception)
        {
            // Each of the three exception types is logged with the media info and swallowed, and
            // the foreground step below still runs.
            com.google.android.libraries.cast.companionlibrary.b.b_2.b(HooqCastNotificationService.TAG, (new StringBuilder()).append("Failed to set notification for ").append(info.toString()).toString(), castexception);
        }
        catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 casttransportexception)
        {
            com.google.android.libraries.cast.companionlibrary.b.b_2.b(HooqCastNotificationService.TAG, (new StringBuilder()).append("Failed to set notification for ").append(info.toString()).toString(), casttransportexception);
        }
        catch (com.google.android.libraries.cast.companionlibrary.cast.b.d_2 castsessionexception)
        {
            com.google.android.libraries.cast.companionlibrary.b.b_2.b(HooqCastNotificationService.TAG, (new StringBuilder()).append("Failed to set notification for ").append(info.toString()).toString(), castsessionexception);
        }
        if (service.notificationEnabled && service.notification != null)
            service.startForeground(1, service.notification);
        // Identity check: a newer task may have replaced this one on the service.
        if (this == service.artworkTask)
            service.artworkTask = null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        // The result object is expected to be a Bitmap; the cast fails otherwise.
        applyNotificationArtwork((Bitmap)obj);
    }
}
