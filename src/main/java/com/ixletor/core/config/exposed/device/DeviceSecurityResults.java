package com.ixletor.core.config.exposed.device;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Class representing the results of a device security check.
 */
public class DeviceSecurityResults {

    /**
     * The collections are stored as passed, not copied, so later changes made by the caller to
     * them show through the getters.
     */
    private boolean mIsSecure;
    private Set<SecurityCheck> mDeviceSecurityFailures;
    private List<String> mBlacklistedApps;
    private List<String> mWhitelistedApps;

    /**
     * Without a whitelist argument the whitelist stays null, and getWhitelistedApps then returns
     * an empty list.
     */
    public DeviceSecurityResults(boolean isSecureDevice,
            EnumSet<SecurityCheck> deviceSecurityFailures, List<String> blacklistedApps) {
        this(isSecureDevice, deviceSecurityFailures, blacklistedApps, null);
    }

    public DeviceSecurityResults(boolean isSecureDevice,
            EnumSet<SecurityCheck> deviceSecurityFailures, List<String> blacklistedApps,
            List<String> whitelistedApps) {
        mIsSecure = isSecureDevice;
        mDeviceSecurityFailures = deviceSecurityFailures;
        mBlacklistedApps = blacklistedApps;
        mWhitelistedApps = whitelistedApps;
    }

    /**
     * Returns if the device has passed the security tests.
     * 
     * @return if the device is secure.
     */
    public boolean isSecure() {
        return mIsSecure;
    }

    /**
     * Returns a list of the security check failures.
     * 
     * @return an @NonNull collection of unique failures or an empty set if no failures exist.
     */
    public Set<SecurityCheck> getDeviceSecurityFailures() {
        // A null set is replaced once by the immutable empty set and cached, so callers never see
        // null but must not modify the result.
        if (mDeviceSecurityFailures == null) {
            mDeviceSecurityFailures = Collections.<SecurityCheck> emptySet();
        }
        return mDeviceSecurityFailures;
    }

    /**
     * Returns a list of the blacklisted apps.
     * 
     * @return an @NonNull collection of blacklisted apps or an empty list if no blacklisted apps were found.
     */
    public List<String> getBlacklistedApps() {
        // Same rule as the failures set: null becomes a cached immutable empty list.
        if (mBlacklistedApps == null) {
            mBlacklistedApps = Collections.<String> emptyList();
        }
        return mBlacklistedApps;
    }

    /**
     * Returns a list of the whitelisted apps.
     * 
     * @return an @NonNull collection of whitelisted apps or an empty list if no whitelisted apps were found.
     */
    public List<String> getWhitelistedApps() {
        // Also covers results built with the three-argument constructor.
        if (mWhitelistedApps == null) {
            mWhitelistedApps = Collections.<String> emptyList();
        }
        return mWhitelistedApps;
    }

    /**
     * Represents the security check failures.
     */
    public enum SecurityCheck {
        /**
         * The security check for system properties has failed.
         */
        Property,
        /**
         * The security check relating to the file system has failed.
         */
        FileSystem,
        /**
         * The security check for executable binary files has failed.
         */
        Executable,
        /**
         * The security check for directory permissions has failed.
         */
        DirectoryPermission,
        /**
         * The security check for blacklisted package names has failed.
         */
        BlacklistedPackageNames,
        /**
         * Failed the signed device security check.
         */
        SignedDevice,
        /**
         * The security providers check has failed.
         */
        SecurityProviders,
        /**
         * Initialization of the security check failed.
         */
        InitializationError
    }
}
