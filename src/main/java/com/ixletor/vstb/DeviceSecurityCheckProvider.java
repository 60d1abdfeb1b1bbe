/*
 * Decides whether the device passes security checks by asking every registered
 * DeviceSecurityService, then adjusting the combined failures with ignore and whitelist lists read
 * from the library configuration. getDeviceSecurityResults merges each service's failed checks and
 * blacklisted package names, drops checks named in the ignore list, and clears the
 * blacklisted-package failure when every reported package is whitelisted. isTimeTrusted needs
 * every service to agree. Text used as separators and messages is rebuilt at run time by
 * decodeString from the shared scrambledBytes table.
 */
package com.ixletor.vstb;

import android.content.Context;

import com.ixletor.core.config.exposed.device.DeviceSecurityProvider;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults.SecurityCheck;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.plugin.core.secure.DeviceSecurityService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/* 
 * Takes care of calling security checks from all android provided security
 * services.
 */

public class DeviceSecurityCheckProvider implements DeviceSecurityProvider {
	/**
	 * Holds the result of the most recent getDeviceSecurityResults call; every return path assigns
	 * it just before returning it.
	 */
	private DeviceSecurityResults cachedResults;

    @Override
    public DeviceSecurityResults getDeviceSecurityResults(Context context) {
        // The failures are merged into one set, so a check that fails in any service counts once,
        // however many services report it.
        EnumSet<SecurityCheck> failures = EnumSet.noneOf(SecurityCheck.class);
        Collection<DeviceSecurityService> services = PluginRegistry.getInstance().getPluginManager().getSecurityServices();

        if (services.size() != 0) {
            List<String> blackListedPackages = new ArrayList<>();

            // Get failure results from device security providers
            for (DeviceSecurityService service : services) {
                // isDeviceSecure supplies the checks this service found failing; they are added,
                // never replaced.
                failures.addAll(service.isDeviceSecure());
                List<String> packages = service.getBlacklistedPackageNames();
                if (packages != null) {
                    blackListedPackages.addAll(packages);
                }
            }

            // Collect the checks that the library configuration says to ignore
            Set<SecurityCheck> disabledSecurityChecks = EnumSet.noneOf(SecurityCheck.class);
            // An exception anywhere in this block is caught below, so whatever checks were
            // collected before it stay disabled and processing continues.
            try {
                LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
                if (configuration != null) {
                    String ignoredChecks = configuration.getStartupParameter(LibraryConfiguration.StartupKey.ANDROID_DEVICE_SECURITY_CHECKS_IGNORE_LIST);
                    if (ignoredChecks != null && !ignoredChecks.isEmpty()) {
                        String[] disabledChecks = ignoredChecks.split(decodeString((byte) scrambledBytes[11], (short) scrambledBytes[302], (byte) scrambledBytes[11]));

                        for (String disabledCheck : disabledChecks) {
                            // Each ignore-list entry is trimmed and compared with the exact name
                            // of every SecurityCheck constant; unknown names are ignored and
                            // repeats do nothing because the target is a set.
                            for (SecurityCheck securityCheck : EnumSet.allOf(SecurityCheck.class)) {
                                if (securityCheck.name().equals(disabledCheck.trim())) {
                                    disabledSecurityChecks.add(securityCheck);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                decodeString((short) 78, 79, (byte) scrambledBytes[18]);
            }

            failures.removeAll(disabledSecurityChecks);
            new StringBuilder().append(decodeString((byte) -scrambledBytes[192], 303, (byte) scrambledBytes[18])).append(disabledSecurityChecks);

            String packages = null;
            List<String> whiteListedPackageNames = null;
            List<String> tmpPackages = null;

            // If reading the whitelist throws, the handler leaves failures as they are, so
            // BlacklistedPackageNames keeps failing.
            try {
                if (failures.contains(SecurityCheck.BlacklistedPackageNames)) {
                    packages = LibraryManager.getInstance().getConfiguration().getStartupParameter(LibraryConfiguration.StartupKey.ANDROID_DEVICE_SECURITY_WHITELIST_PACKAGE_NAMES);
                    // Starts from a copy of every reported blacklisted package and removes the
                    // whitelisted ones, leaving those still objectionable. For example,
                    // blacklisted {a, b} with whitelist {a} leaves [b] and the check fails;
                    // whitelist {a, b} leaves an empty list and the failure is cleared.
                    whiteListedPackageNames = new ArrayList<>(blackListedPackages);
                    if (packages != null) {
                        String[] packageArray = packages.split(decodeString((byte) scrambledBytes[11], (short) scrambledBytes[302], (byte) scrambledBytes[11]));
                        tmpPackages = new ArrayList<>();
                        for (String packageName : packageArray) {
                            tmpPackages.add(packageName.trim());
                        }
                        // removeAll drops every occurrence, so a package reported by two services
                        // is removed by one whitelist entry.
                        whiteListedPackageNames.removeAll(tmpPackages);
                    }

                    // Every blacklisted package is whitelisted, so the check passes
                    if (whiteListedPackageNames.size() == 0) {
                        failures.remove(SecurityCheck.BlacklistedPackageNames);
                    }
                    else {
                        new StringBuilder().append(decodeString((byte) scrambledBytes[17], 180, (byte) scrambledBytes[190])).append(whiteListedPackageNames);
                    }
                }
            } catch (Exception e) {
                decodeString((byte) (scrambledBytes[50] + 1), 220, (byte) scrambledBytes[18]);
            }

            new StringBuilder().append(decodeString((byte) (mask & 0x140), (short) scrambledBytes[302], (byte) scrambledBytes[18])).append(failures);

            // After ignoring and whitelisting, no failures means the device passes, and no package
            // lists are reported.
            if (failures.isEmpty()) {
                this.cachedResults = new DeviceSecurityResults(true, null, null);
                return cachedResults;
            } else {
                // Both lists are null unless the blacklisted-package check was failing and its
                // whitelist step ran; tmpPackages is also null when no whitelist parameter is set.
                this.cachedResults = new DeviceSecurityResults(false, failures, whiteListedPackageNames, tmpPackages);
                return cachedResults;
            }

        } else {
            // With no registered services nothing can be verified, so the result fails with
            // SecurityProviders as its only failure.
            failures.add(SecurityCheck.SecurityProviders);
            this.cachedResults = new DeviceSecurityResults(false, failures, null);
            return cachedResults;
        }
    }

	@Override
	public boolean isTimeTrusted(Context context) {
	    // Stays false when no services are registered, so the absence of services never counts as
	    // trusted time.
	    boolean result = false;
	    Collection<DeviceSecurityService> services = PluginRegistry.getInstance().getPluginManager().getSecurityServices();
	    
	    if (services.size() != 0) {
	        result = true;
	        
	        for (DeviceSecurityService service : services) {      
	            decodeString((byte) (scrambledBytes[18] - 1), 157, (byte) -scrambledBytes[35]);
	            decodeString((byte) scrambledBytes[302], (short) scrambledBytes[11], (byte) scrambledBytes[11]);
	            service.isTimeTrusted();
	            
                // The loop does not stop at the first untrusted service, so every service is
                // queried; any single false makes the result false.
                if (! service.isTimeTrusted()) {
                    result = false;
	            }
	        }
	    }
	    
	    return result;
	}

    /**
     * Read only by decodeString, which treats its entries as successive differences between output
     * bytes.
     */
    private static final byte[] scrambledBytes = {26, -51, -106, 50, 10, -86, 9, -6, 6, 67, -86, 0, -5, 0, -3, 13, -1, 40, 24, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7, 87, -37, -39, 1, 0, -10, 47, 24, -72, -5, -7, 11, -13, 74, -85, 12, -17, 82, -81, 7, 68, -85, 12, 0, -20, 1, 7, -13, -7, 87, -69, -7, 1, 0, -10, -10, 81, -86, 10, 5, -21, 82, -72, 3, -10, -5, 5, -1, 40, 24, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7, 87, -37, -39, 1, 0, -10, 47, 24, -71, -15, -2, 1, -5, 80, -82, 13, -19, -3, 8, -7, 5, 69, -35, -15, 8, -16, 1, 4, 3, -29, 25, -3, -19, 11, 4, -4, -28, 10, 12, 0, -20, 1, 7, -13, -7, -8, 26, -7, 1, 0, -10, -10, -14, 20, 0, -9, -3, -5, 11, -28, 17, 1, -12, -3, -20, 0, -20, 1, 7, -13, -7, 87, -85, 12, -15, -6, 11, 4, -4, 67, -69, -11, 9, -20, -2, 55, 24, -12, -19, 2, 3, -7, 5, 43, 24, -52, -21, -10, 10, -10, -7, 3, -7, 5, 69, -36, -44, 9, -4, -10, -3, 1, -12, -3, 13, -1, 66, -82, 13, -4, -10, 8, -8, 0, -16, 55, 24, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7, 87, -37, -39, 1, 0, -10, 47, 24, -71, -15, -2, 1, -5, 80, -82, 13, -19, -3, 8, -7, 5, 69, -35, -15, 8, -16, 1, 4, 3, -29, 25, -3, -19, 11, 4, -4, -28, 10, 12, 0, -20, 1, 7, -13, -7, -8, 6, 13, -3, -13, 13, -9, 1, -12, -3, -13, 13, 13, -4, -10, 8, -8, 0, -28, 15, 11, -14, 6, -16, -35, -19, 11, 4, -4, 67, -53, -20, 0, -20, 1, 7, -13, -7, 87, -37, -39, 1, 0, -10, 47, 24, -75, 0, -9, -3, -5, 11, -1, 66, -86, 10, 1, 67, -72, -11, 1, -2, -5, -10, 12, -7, 5, 69, -69, -7, 1, 0, -10, -10, 55, 24};

    private static int mask = 250;

    // Rebuilds a string from the scrambled byte table, each byte being derived from the previous one
    private static String decodeString(short lastIndex, int offset, byte seed) {
        int length = lastIndex + 1;
        // The first output byte is seed + 44; for a seed of 0 it is 44, and a following table byte
        // of 10 gives 44 - 10 - 2 = 32.
        int delta = seed + 44;
        byte[] table = scrambledBytes;
        // Table reading starts four entries past offset, and one entry is consumed for every byte
        // after the first.
        int position = offset + 4;
        byte[] arr = new byte[length];
        int last = length - 1;
        int index = -1;
        int current;
        if (table == null) {
            position++;
            current = -delta + last - 2;
        } else {
            current = delta;
        }

        while (true) {
            index++;
            arr[index] = (byte) current;
            // The check follows the write, so lastIndex 0 yields a one-character string without
            // reading the table.
            if (index == last) {
                // The two-argument String constructor takes each byte as the low eight bits of a
                // char with a zero high byte; intern returns the shared canonical instance.
                return new String(arr, 0).intern();
            }
            delta = table[position];
            position++;
            current = -delta + current - 2;
        }
    }
}
