/*
 * Maps a device class to the device type string used in request URL parameters. Phone, media
 * console and tablet get their own names, and any other class gives "UNDEFINED". A null class
 * throws NullPointerException from the enum switch.
 */
package com.ixletor.vstb.openvideoservice.exposed.network.model;

import com.ixletor.core.config.exposed.device.IDeviceInfo;

public class UrlParamTranslator {

    public static final String SMARTPHONE = "smartphone";
    public static final String MEDIA_CONSOLE = "mediaconsole";
    public static final String TABLET = "tablet";
    public static final String UNDEFINED = "UNDEFINED";

    public static String getDeviceType(IDeviceInfo.DeviceClass deviceClass) {
        String deviceType = UNDEFINED;

        switch (deviceClass) {
            case Phone:
                deviceType = SMARTPHONE;
                break;
            case MediaConsole:
                deviceType = MEDIA_CONSOLE;
                break;
            case Tablet:
                deviceType = TABLET;
                break;
            default:
                break;
        }

        return deviceType;
    }
}
