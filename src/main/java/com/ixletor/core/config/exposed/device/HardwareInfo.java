package com.ixletor.core.config.exposed.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;

/**
 * Read-only view of build, network and display details for the current device, queried fresh on
 * each call.
 */
public class HardwareInfo {
    private final Context mContext;

    /**
     * Creates a new instance of {@link HardwareInfo}.
     * 
     * @param context any context; its application context is kept
     */
    public HardwareInfo(Context context) {
        // Only the application context is kept, so an Activity passed in is not held alive. A null
        // context throws here.
        mContext = context.getApplicationContext();
    }

    /**
     * Gets the current build's manufacturer, as given by <code>Build.MANUFACTURER</code>.
     * 
     * @return manufacturer
     */
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Gets the end user-visible name for the end product, as given by <code>Build.MODEL</code>.
     * 
     * @return model
     */
    public String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Gets the current build's brand name, as given by <code>Build.BRAND</code>.
     * 
     * @return brand
     */
    public String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Returns the SDK version of the operating system.
     * 
     * @return os version
     */
    public int getOSVersion() {
        return AndroidApiLevelUtils.getApiLevel();
    }

    /**
     * Returns the release version of the operating system.
     * 
     * @return the os release version
     */
    public String getOSReleaseVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * @return true if device is an emulator
     */
    public boolean isEmulator() {
        // Any single match counts as an emulator. A true result makes getNetworkType and
        // getNetworkStatus report Wi-Fi without querying the system.
        return android.os.Build.FINGERPRINT.startsWith("generic")
                || android.os.Build.FINGERPRINT.startsWith("unknown")
                || android.os.Build.MANUFACTURER.contains("Genymotion")
                || android.os.Build.HARDWARE.contains("goldfish")
                || android.os.Build.HARDWARE.contains("vbox86")
                || android.os.Build.MODEL.contains("google_sdk")
                || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for x86")
                || (android.os.Build.BRAND.startsWith("generic") && android.os.Build.DEVICE.startsWith("generic"))
                || (android.os.Build.MODEL != null && android.os.Build.MODEL.equals("sdk"))
                || "google_sdk".equals(android.os.Build.PRODUCT);
    }

    /**
     * Gets the cellular network type internally associated with the
     * telephone network currently available in the device.
     * <p>
     * This result may not necessarily reflect connectivity
     * status.
     * 
     * @see TelephonyManager#getNetworkType
     */
    public int getCellularNetworkType() {
        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);
        // Without a telephony manager the result is NETWORK_TYPE_UNKNOWN rather than an exception.
        return telephonyManager != null ? telephonyManager.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    /**
     * Gets the type of current active network.
     * 
     * @return Network type
     * @see ConnectivityManager#getActiveNetworkInfo
     */
    public int getNetworkType() {
        // TYPE_DUMMY is returned when no network is both available and connected, or when the
        // lookup fails.
        int networkType = ConnectivityManager.TYPE_DUMMY;
        if (isEmulator()) {
            networkType = ConnectivityManager.TYPE_WIFI;
        } else {
            // Any exception from the service lookup or query leaves the default type in place.
            try {
                ConnectivityManager connectivityManager = SystemServiceUtils.getConnectivityManager(mContext);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null
                        && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {
                    networkType = networkInfo.getType();
                }
            } catch (Exception e) {
                // Network state could not be read; keep the default type.
            }
        }
        return networkType;
    }

    /**
     * Gets the current network connection status
     * 
     * @return the network status
     */
    public NetworkStatus getNetworkStatus() {
        // Stays NO_NETWORK_ACCESS when nothing is connected or the query throws.
        NetworkStatus status = NetworkStatus.NO_NETWORK_ACCESS;
        if (isEmulator()) {
            status = NetworkStatus.WIFI_NETWORK_ACCESS;
        } else {
            try {
                ConnectivityManager connectionManager = SystemServiceUtils.getConnectivityManager(mContext);
                TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

                if (networkInfo != null
                        && networkInfo.isAvailable()
                        && networkInfo.isConnected()) {

                    // Cellular is reported only for a mobile network whose data state is
                    // connected. Every other connected case, including a mobile network without
                    // connected data, falls through to Wi-Fi.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && telephonyManager != null
                            && telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
                        status = NetworkStatus.CELL_NETWORK_ACCESS;
                    } else {
                        // If it is not cellular then it must be some kind of wifi
                        status = NetworkStatus.WIFI_NETWORK_ACCESS;
                    }
                }
            } catch (Exception e) {
                // The failure is only printed, and the method still returns NO_NETWORK_ACCESS.
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Returns the width and height of the default display. The real size is used where the API level allows it.
     * 
     * @return a point representing the resolution, where x is the width and y is the height.
     */
    @SuppressLint("NewApi")
    public Point getDeviceResolution() {
        // getRealSize includes areas taken by system decorations and getSize does not, so the
        // result can differ by API level on the same device.
        Display display = SystemServiceUtils.getWindowManager(mContext).getDefaultDisplay();
        Point size = new Point();
        // Checks run from the newest API level down, so the most precise available call is used.
        if (AndroidApiLevelUtils.isApi17()) {
            display.getRealSize(size);
        } else if (AndroidApiLevelUtils.isApi13()) {
            display.getSize(size);
        } else {
            // noinspection deprecation
            size.set(display.getWidth(), display.getHeight());
        }
        return size;
    }
}
