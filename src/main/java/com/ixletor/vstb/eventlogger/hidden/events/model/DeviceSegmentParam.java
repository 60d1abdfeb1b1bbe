/*
 * Describes the local device for event payloads. The constructor fills every field from
 * IDeviceInfo and its hardware info, and the setters can adjust the fields afterwards. Device
 * class and screen resolution are converted to strings on the way in, so all stored fields are
 * Strings.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import android.graphics.Point;

import com.ixletor.core.config.exposed.device.IDeviceInfo;

public class DeviceSegmentParam {

    private String deviceName;

    private String manufacturer;
    private String deviceType;
    private String osPlatform;
    private String screenResolution;
    private String osVersion;
    private String uniqueDeviceID;

    /**
     * Reads every value eagerly, so deviceInfo and the object returned by getHardwareInfo must be
     * non-null. Device type and resolution pass through their converting setters.
     */
    public DeviceSegmentParam(IDeviceInfo deviceInfo) {

        uniqueDeviceID = deviceInfo.getUniqueID();
        deviceName = deviceInfo.getHardwareInfo().getModel();
        setDeviceType(deviceInfo.getDeviceClass());
        manufacturer = deviceInfo.getHardwareInfo().getManufacturer();
        osPlatform = deviceInfo.getPlatformId();
        osVersion = deviceInfo.getHardwareInfo().getOSReleaseVersion();
        setScreenResolution(deviceInfo.getHardwareInfo().getDeviceResolution());
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Phone gives "smartPhone", Tablet gives "tablet" and MediaConsole gives "mediaConsole". Any
     * other class leaves an empty string rather than null, and a null deviceClass throws
     * NullPointerException from the switch.
     */
    public void setDeviceType(IDeviceInfo.DeviceClass deviceClass) {

        String dType = "";

        switch (deviceClass) {

            case Phone:
                dType = "smartPhone";
                break;

            case Tablet:
                dType = "tablet";
                break;

            case MediaConsole:
                dType = "mediaConsole";
                break;
        }

        deviceType = dType;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public void setOsPlatform(String osPlatform) {
        this.osPlatform = osPlatform;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setScreenResolution(Point screenResolutionPoint) {
        // Formats width then height, so Point(1920, 1080) becomes "1920x1080".
        this.screenResolution = screenResolutionPoint.x + "x" + screenResolutionPoint.y;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * @return Unique ID of the Device
     */
    public String getDeviceID() {
        // The unique device ID is exposed under the getDeviceID and setDeviceID names rather than
        // its field name.
        return uniqueDeviceID;
    }

    /**
     * Sets unique ID of the Device
     *
     * @param deviceID unique ID of the Device
     */
    public void setDeviceID(String deviceID) {
        this.uniqueDeviceID = deviceID;
    }
}
