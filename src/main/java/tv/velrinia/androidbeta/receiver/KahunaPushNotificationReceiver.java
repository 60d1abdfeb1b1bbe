/*
 * Receives push broadcasts and posts a notification only when three things hold: the app is not in
 * the foreground, the action is "com.kahuna.sdk.push.received", and the "alert" extra is
 * non-empty. The app counts as in the foreground when the top activity of the first running task
 * belongs to this package. The base notification is built here and finished by
 * KahunaNotificationTask on a new thread.
 */
package tv.velrinia.androidbeta.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.List;

public class KahunaPushNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        // This stays false when the task list is empty, so a notification is shown in that case.
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if (!runningTasks.isEmpty()) {
            ComponentName componentInfo = runningTasks.get(0)
                    .topActivity;
            String topPackage = componentInfo.getPackageName().toString();
            String packageName = context.getPackageName().toString();

            // The package names are compared case-insensitively; a match drops the push without
            // any notification.
            if (topPackage.equalsIgnoreCase(packageName)) {
                isAppRunning = true;
            }
        }

        if (!isAppRunning) {
            if ("com.kahuna.sdk.push.received".equals(intent.getAction())) {

                String alert = intent.getStringExtra("alert");
                if (!TextUtils.isEmpty(alert)) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // This may be null; the task then adds no extras to the launch intent.
                    Bundle extrasId = intent.getBundleExtra("landing_extras_id");
                    // The app icon and app label become the icon and title, and the alert is both
                    // body and ticker, with default sound and lights. The rest runs on a separate
                    // thread because the image may be downloaded over the network, which the main
                    // thread may not do.
                    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(context)
                            .setSmallIcon(applicationInfo.icon)
                            .setContentTitle(context.getString(applicationInfo.labelRes))
                            .setContentText(alert)
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                            .setTicker(alert);
                    (new Thread(new KahunaNotificationTask(this, intent, builder1, alert, context, extrasId, notificationManager))).start();
                }
            }
        }

	}
}
