package com.ixletor.core.config.exposed.defaultimpl.device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixletor.core.config.exposed.device.DeviceClassProvider;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;

/**
 * An implementation of {@link DeviceClassProvider} that provides the device class
 * for the platform based on the use of the {@code uimode} setting and the screen size.
 * <p/> A tablet is any device that has a screen size of at least large and whose shortest
 * screen dimension is equal to or larger than 552dp.
 */
public class DefaultDeviceClassProvider implements DeviceClassProvider {
    public static final String DEVICE_NAME_PHONE = "androidmobile";
    public static final String DEVICE_NAME_TABLET = "androidtablet";
    public static final String DEVICE_NAME_MEDIA_CONSOLE = "androidmediaconsole";
    public static final String DEVICE_NAME_UNKNOWN = "unknown";

    /**
     * Compared in dp against the shorter screen side, so the result is the same in either
     * orientation.
     */
    private static final float LANDSCAPE_MINIMUM_WIDTH = 552f;

    /**
     * Gets the current device class.
     *
     * @param context The context to use to get information about the current device class.
     * @return The current device class.
     */
    @Override
    public IDeviceInfo.DeviceClass getDeviceClass(Context context) {
        // Media console is checked first, so a television with a large screen is still
        // MediaConsole. Phone is the fallback, and isPhone is not used to decide it.
        return isMediaConsoleDevice(context) ? IDeviceInfo.DeviceClass.MediaConsole : (isTablet(context) ? IDeviceInfo.DeviceClass.Tablet : IDeviceInfo.DeviceClass.Phone);
    }

    /**
     * Gets the current device class name as a human readable string.
     *
     * @param context The context to use to get information about the device class.
     * @return The device class string
     */
    @Override
    public String getDeviceClassName(Context context) {
        // Stays unknown only if the class returned matches none of the cases below.
        String name = DEVICE_NAME_UNKNOWN;

        IDeviceInfo.DeviceClass deviceClass = getDeviceClass(context);
        switch (deviceClass) {
            case MediaConsole:
                name = DEVICE_NAME_MEDIA_CONSOLE;
                break;
            case Tablet:
                name = DEVICE_NAME_TABLET;
                break;
            case Phone:
                name = DEVICE_NAME_PHONE;
                break;
        }

        return name;
    }

    /**
     * Returns whether or not this device is a phone.
     *
     * @param context The context to use to check and see if the device is a phone.
     * @return true if this device is a phone, false otherwise.
     */
    public boolean isPhone(Context context) {
        TelephonyManager manager = SystemServiceUtils.getTelephonyManager(context);
        // Any radio type other than NONE counts, including tablets that have a voice radio.
        boolean isPhone = manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        return isPhone;
    }

    /**
     * Returns whether or not this device is a media console.
     *
     * @param context The context to use to test whether or not this device is a media console.
     * @return true if this device is a media console, false otherwise.
     */
    public boolean isMediaConsoleDevice(Context context) {
        UiModeManager manager = SystemServiceUtils.getUiModeManager(context);
        // Only television mode counts. Other modes, such as car or desk, do not make a device a
        // console.
        return (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Returns whether or not this device is a tablet.
     *
     * @param context The context to use to test whether or not this device is a tablet.
     * @return true if this device is a tablet, false otherwise.
     */
    public boolean isTablet(Context context) {
        // Pixels divided by density give dp. For example, 1200x1920 pixels at density 2.0 has a
        // shorter side of 600dp, which passes the 552dp limit.
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();

        // figure out what is the shortest dimension
        float minimumWidth = (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);

        // The mask keeps only the size bits of screenLayout. Large and xlarge pass, while normal
        // and small fail however wide the screen is.
        final int screenSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE && minimumWidth >= LANDSCAPE_MINIMUM_WIDTH;
    }
}
