/*
 * Reports the package name, version code and version name of the app that owns the given context,
 * asking the package manager about its own package on each version call.
 */
package com.ixletor.core.config.exposed.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Application info read from the package manager for the context's own package.
 */
public class DefaultApplicationInfo implements IApplicationInfo {

    private final Context mContext;

    public DefaultApplicationInfo(Context context) {
        mContext = context;
    }

    @Override
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    @Override
    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    /**
     * Flags 0 ask for no extra data; a NameNotFoundException becomes null, which the getters turn
     * into version code 0 and version name null.
     */
    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
