/*
 * Builds an HTTP user agent from the app's versionName, the Android release and a fixed library
 * tag.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UserAgentProvider {

    public static String getUserAgent(Context context) {
        String applicationName;

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            applicationName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package-lookup failure gives "?" as the version instead of throwing.
            applicationName = "?";
        }

        return "QPExoPlayer/" + applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/1.5.9";
    }
}
