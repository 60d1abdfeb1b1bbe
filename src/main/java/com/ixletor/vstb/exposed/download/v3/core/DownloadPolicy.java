/*
 * Wraps a JSONObject holding download conditions: power source, background permission, minimum
 * battery level and allowed network states. It reads and writes them under fixed key names, so the
 * object returned by toJSONObject can be passed back to the constructor. Getters supply defaults
 * when a key is missing, and the network-state getter falls back to library runtime configuration
 * when no list is stored. The optional CustomDownloadPolicyValidator lives in a field outside the
 * JSON, so toJSONObject does not carry it.
 */
package com.ixletor.vstb.exposed.download.v3.core;

import android.text.TextUtils;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadPolicy {
    /**
     * The backing JSON is stored by reference, not copied. toJSONObject returns that same object,
     * so changes made through either side show on the other.
     */
    private final JSONObject json;
    private CustomDownloadPolicyValidator customValidator;

    public DownloadPolicy(final JSONObject json) {
        // Rejecting null here lets every accessor use json without further checks.
        if (json == null) {
            throw new IllegalArgumentException("Provided JSON object must not be null");
        }
        this.json = json;
    }

    public DownloadPolicy() {
        this(new SafeJSONObject());
    }

    public JSONObject toJSONObject() {
        return this.json;
    }

    public void setPowerSourceRequired(boolean powerSourceRequired) {
        SafeJSONObject.putSafe(this.json, "powerSourceRequired", powerSourceRequired);
    }

    public boolean isPowerSourceRequired() {
        // A missing key defaults to false, meaning no power source is required.
        return this.json.optBoolean("powerSourceRequired",false);
    }

    public void setBackgroundDownloadAllowed(boolean backgroundDownloadAllowed) {
        SafeJSONObject.putSafe(this.json,"backgroundDownloadAllowed",backgroundDownloadAllowed);
    }

    public boolean isBackgroundDownloadAllowed() {
        // A missing key defaults to true, unlike the power-source flag.
        return this.json.optBoolean("backgroundDownloadAllowed", true);
    }

    public void setMinimumBatteryLevel(final float value) {
        // The level is a fraction. 0.2 passes, while 20 or -0.1 throw IllegalArgumentException
        // before anything is written.
        Validate.isTrue(value >= 0 && value <= 1, "minimumBatteryLevel %s not between [0 - 1]", value);
        SafeJSONObject.putSafe(this.json,"minimumBatteryLevel", value);
    }

    public float getMinimumBatteryLevel() {
        // A missing key reads as 0, which is the lowest level the setter accepts.
        return (float)this.json.optDouble("minimumBatteryLevel", 0);
    }

    public void setAllowedNetworkStates(final Set<NetworkStatus> statuses) {
        if (statuses != null) {
            // NO_NETWORK_ACCESS is removed from the caller's own set, so that set is modified in
            // place and must be mutable. If the set is null or left empty, every enum value is
            // written, NO_NETWORK_ACCESS included; the getter strips it again on read.
            statuses.remove(NetworkStatus.NO_NETWORK_ACCESS);
        }
        final Set<NetworkStatus> acceptableStatuses;
        if (statuses == null || statuses.size() == 0) {
            acceptableStatuses = EnumSet.allOf(NetworkStatus.class);
        } else {
            acceptableStatuses = statuses;
        }
        final JSONArray value = new JSONArray();
        for (final NetworkStatus status : acceptableStatuses) {
            value.put(status.name());
        }
        SafeJSONObject.putSafe(this.json,"minimumNetworkStatus",value);
    }

    public Set<NetworkStatus> getAllowedNetworkStates() {
        Set<NetworkStatus> allowedStates = null;
        final JSONArray json = this.json.optJSONArray("minimumNetworkStatus");
        // With no stored list, the result comes from runtime configuration, defaulting to Wi-Fi on
        // and cellular off when the manager or configuration is null. Ethernet is always added in
        // this branch, so ALLOW_3G_DOWNLOAD true with ALLOW_WIFI_DOWNLOAD false gives {CELL,
        // ETHERNET}.
        if (json == null) {

            boolean allow3G = false;
            boolean allowWiFi = true;

            final LibraryManager libraryManager = LibraryManager.getInstance();
            if (libraryManager != null) {
                final LibraryConfiguration configuration = libraryManager.getConfiguration();
                if (configuration != null) {
                    allow3G = configuration.getRuntimeParameterBoolean(RuntimeKey.ALLOW_3G_DOWNLOAD);
                    allowWiFi = configuration.getRuntimeParameterBoolean(RuntimeKey.ALLOW_WIFI_DOWNLOAD);
                } else {
                    CoreManager.aLog().w("Library Configuration is null");
                }
            } else {
                CoreManager.aLog().w("Library Manager is null");
            }

            allowedStates = new HashSet<NetworkStatus>();
            if (allow3G) {
                allowedStates.add(NetworkStatus.CELL_NETWORK_ACCESS);
            }
            if (allowWiFi) {
                allowedStates.add(NetworkStatus.WIFI_NETWORK_ACCESS);
            }
            allowedStates.add(NetworkStatus.ETHERNET_NETWORK_ACCESS);
        } else {

            allowedStates = new HashSet<NetworkStatus>();

            final int length = json.length();
            for (int i = 0; i < length; ++i) {
                // optString gives empty text for absent or null entries, and these are skipped.
                // Names that are not NetworkStatus constants are logged and dropped, so one bad
                // entry does not discard the rest.
                final String statusName = json.optString(i);
                if (TextUtils.isEmpty(statusName))
                {
                    continue;
                }
                try
                {
                    final NetworkStatus aStatus = NetworkStatus.valueOf(statusName);
                    allowedStates.add(aStatus);
                } catch (Exception e) {
                    CoreManager.aLog().e("Error: " + statusName + " is not a member of NetworkStatus:\n"+ Log.getStackTraceString(e));
                }

            }

            //the system does not allow the state of not having connectivity
            allowedStates.remove(NetworkStatus.NO_NETWORK_ACCESS);

            //if no other statuses exist, allow all statuses that have connectivity
            if (allowedStates.size() == 0) {
                // For example, a stored list of only ["NO_NETWORK_ACCESS"], or of only unknown
                // names, ends here and returns every connected status.
                allowedStates = EnumSet.complementOf(EnumSet.of(NetworkStatus.NO_NETWORK_ACCESS));
            }
        }

        return allowedStates;
    }

    /**
     * The validator is held only in this field. A policy rebuilt from its JSON has none until this
     * is called again.
     */
    public void setCustomDownloadPolicyValidator(final CustomDownloadPolicyValidator validator) {
        this.customValidator = validator;
    }

    public CustomDownloadPolicyValidator getCustomDownloadPolicyValidator() {
        return this.customValidator;
    }
}
