package com.ixletor.core.config.exposed.app;

/**
 * Defines implementation of retrieving the application information
 */
public interface IApplicationInfo {
    /**
     * Gets the package name that was configured in the app
     */
    String getPackageName();

    /**
     * Gets the version code that was configured in the app
     */
    int getVersionCode();

    /**
     * Gets the version name that was configured in the app
     */
    String getVersionName();
}
