/*
 * Runs as a started service that posts one ongoing notification for the title being cast. onCreate
 * registers a CastNotificationListener with the cast manager and, on Android O and later, creates
 * the notification channel; each start command rebuilds the notification from castManager.I().
 * setUpNotification either posts at once with the fallback artwork or hands the first image URI to
 * a NotificationArtworkTask. updateNotification builds the notification and posts it under a fixed
 * id, replacing the earlier one. onDestroy cancels the artwork task, unregisters the listener and
 * removes the notification.
 */
package tv.velrinia.androidbeta.views.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.b.a_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.d_2;

import tv.velrinia.androidbetaapp.R;

/**
 * Keeps a notification for the title being cast, with its artwork, while the app is in the
 * background; it stops when the cast session ends.
 */
public class HooqCastNotificationService extends Service {
    static final String TAG = "HooqCastNotification";
    /** The one notification the service posts while casting. */
    private static final int NOTIFICATION_ID = 1;

    VideoCastManager castManager;
    Notification notification;
    boolean notificationEnabled;
    boolean hasNext;
    boolean hasPrevious;
    Bitmap artwork;
    /**
     * Used as the large icon whenever updateNotification gets no bitmap.
     */
    Bitmap artworkFallback;
    int artworkSize;
    /**
     * At most one artwork load is kept; setUpNotification cancels the previous one before starting
     * another, and onDestroy cancels it too.
     */
    NotificationArtworkTask artworkTask;
    private CastNotificationListener castListener;
    private int currentItem;

    @Override
    public void onCreate() {
        super.onCreate();
        artworkSize = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        castManager = VideoCastManager.getInstance();
        castListener = new CastNotificationListener(this);
        castManager.a(castListener);
        // The channel id is TAG, the same id the builder in updateNotification uses, so on Android
        // O and later the channel must exist before the first post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(TAG, getString(R.string.castNotificationChannel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            setUpNotification(castManager.I());
        } catch (d_2 | b_2 e) {
            // Either exception stops the service, so no notification is posted for this start;
            // START_STICKY asks the system to recreate the service if its process is killed.
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (artworkTask != null) {
            artworkTask.cancel(false);
        }
        castManager.b(castListener);
        // the cast session is over: its notification goes with the service
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void setUpNotification(MediaInfo info) {
        if (info == null) {
            return;
        }
        if (artworkTask != null) {
            artworkTask.cancel(false);
        }
        MediaMetadata metadata = info.getMetadata();
        // Uses the first image only when metadata exists and its image list is not empty;
        // otherwise the fallback path below posts right away.
        Uri imageUri = metadata != null && !metadata.getImages().isEmpty() ? metadata.getImages().get(0).getUrl() : null;
        if (imageUri == null) {
            try {
                updateNotification(info, null, artworkFallback);
            } catch (a_2 | b_2 | d_2 e) {
                stopSelf();
            }
            return;
        }
        artworkTask = new NotificationArtworkTask(this, info);
        artworkTask.a(imageUri);
    }

    void updateNotification(MediaInfo info, Bitmap bitmap, Bitmap fallback) throws a_2, b_2, d_2 {
        MediaMetadata metadata = info.getMetadata();
        notification = new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R.drawable.mr_ic_media_route_white)
                .setContentTitle(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null)
                .setLargeIcon(bitmap != null ? bitmap : fallback)
                .setOngoing(true)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    void updateCurrentItem(int index) {
        currentItem = index;
    }
}
