/*
 * Runs off the main thread to finish and post a push notification that the receiver has already
 * started building. If the intent carries an image URL under "k_bg_img_url", the image is
 * downloaded, decoded and shown in a big-picture style; otherwise the alert text goes into a
 * big-text style. It then attaches a tap action that opens TabletLoadingActivity with the landing
 * extras, and posts the result under a fixed id.
 */
package tv.velrinia.androidbeta.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;

class KahunaNotificationTask implements Runnable {
    final KahunaPushNotificationReceiver receiver;
    final Intent intent;
    final NotificationCompat.Builder builder;
    final String alertText;
    final Context context;
    final Bundle extras;
    final NotificationManager notificationManager;

    KahunaNotificationTask(KahunaPushNotificationReceiver receiver, Intent intent, NotificationCompat.Builder builder, String alertText, Context context, Bundle extras, NotificationManager notificationManager) {
        this.receiver = receiver;
        this.intent = intent;
        this.builder = builder;
        this.alertText = alertText;
        this.context = context;
        this.extras = extras;
        this.notificationManager = notificationManager;
    }

    @Override
    public void run() {
        // Any unchecked failure from here on is printed, and no notification is posted.
        try {
            Bitmap bitmap = null;
            String imageUrl = intent.getStringExtra("k_bg_img_url");
            if (!TextUtils.isEmpty(imageUrl)) {
                // A failed download is only printed; bitmap stays null and the text style is used
                // instead.
                try {
                    URL url = new URL(imageUrl);
                    InputStream in = (InputStream) url.getContent();
                    try {
                        bitmap = BitmapFactoryInstrumentation.decodeStream(in);
                    } finally {
                        // Closing in finally releases the stream even when decoding throws.
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null bitmap falls back to the big-text style, whether there was no URL or the
            // download or decode failed.
            if (bitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            } else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alertText));
            }
            // This launcher-style intent targets TabletLoadingActivity. NEW_TASK is required to
            // start an activity from a non-activity context, and CLEAR_TOP closes activities above
            // an existing instance instead of stacking a new one.
            Intent resultIntent = new Intent(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setComponent(new ComponentName(context.getPackageName(),
                    TabletLoadingActivity.class.getName()));
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                resultIntent.putExtras(extras);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
            // extras, so the newest push's extras win.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
            builder.setAutoCancel(true);
            // Because the id is fixed at 100, each new push replaces a notification still showing
            // instead of adding another.
            notificationManager.notify(100, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
