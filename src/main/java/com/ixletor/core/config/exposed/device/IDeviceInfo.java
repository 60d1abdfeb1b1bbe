package com.ixletor.core.config.exposed.device;

/**
 * Contract for device facts and pluggable providers. The device id, DRM device id, class and
 * security providers can each be replaced through setters, and values read through the getters
 * reflect the provider set at the time of the call, so replacements should happen before the first
 * read. getDeviceClass and getDeviceClassName answer through the current DeviceClassProvider.
 */
public interface IDeviceInfo {

    /**
     * Gives access to manufacturer, OS, emulator, network and display details. Its emulator check
     * makes its network queries report Wi-Fi, whatever the real connection is.
     */
    HardwareInfo getHardwareInfo();

    /**
     * Gets the device id provider.
     * 
     * @return device id provider
     * 
     * @see #setDeviceIdProvider(DeviceIdProvider)
     */
    DeviceIdProvider getDeviceIdProvider();

    /**
     * Gets the DRM device id provider.
     * 
     * @return the DRM device id provider
     */
    DrmDeviceIdProvider getDrmDeviceIdProvider();

    /**
     * Gets the unique id for the platform
     * 
     * @return unique id
     */
    String getPlatformId();

    /**
     * Gets the unique universal id for device.
     * 
     * @return unique id
     */
    String getUniqueID();

    /**
     * Gets the drm device id for a specific plugin
     * 
     * @param pluginDeviceIdPrefix the device id prefix of the plugin
     * @return String that represents the unique id
     */
    String getUniqueDrmDeviceIdForPlugin(String pluginDeviceIdPrefix);

    /**
     * Gets the device classification provider.
     * 
     * @return the device classification provider.
     * 
     * @see #setDeviceClassProvider(DeviceClassProvider)
     */
    DeviceClassProvider getDeviceClassProvider();

    /**
     * Gets the device class type.
     * 
     * @return device class type
     */
    DeviceClass getDeviceClass();

    /**
     * Gets the device class type name.
     * 
     * See {@link com.ixletor.core.config.exposed.device.DeviceClassProvider#getDeviceClassName(android.content.Context)}.
     * 
     * @return device class type
     */
    String getDeviceClassName();

    /**
     * The available device classes
     */
    public enum DeviceClass {
        /**
         * Indicates a mobile phone device
         */
        Phone,
        /**
         * Indicates a tablet device
         */
        Tablet,
        /**
         * Indicates a Stick PC or Set Top Box
         */
        MediaConsole
    }

    /**
     * The available sim card states on the device
     */
    public enum SimCardState {
        /**
         * The sim card state is not supported by the device
         */
        NotSupported,
        /**
         * The sim card state is unknown
         */
        Unknown,
        /**
         * The sim card state is locked
         */
        Locked,
        /**
         * The sim card is available
         */
        Available,
        /**
         * The sim card is unavailable
         */
        Unavailable
    }

    /**
     * Returns the device's current battery level.
     * 
     * @return the device battery level, represented in percent [0 - 100].
     */
    int getBatteryPercent();

    /**
     * Returns if the device has mobile phone hardware.
     * 
     * @return if the device has mobile phone hardware
     */
    boolean hasMobilePhoneHardware();

    /**
     * Gets the telephone number string for line 1, for example, the MSISDN
     * for a GSM phone.
     * 
     * @return the telephone number.
     */
    String getMobilePhoneNumber();

    /**
     * Gets the Mobile Carrier Country Code for the current telecom carrier.
     * 
     * @return the Mobile Carrier Country Code
     */
    String getMobileCarrierCountryCode();

    /**
     * Gets the Mobile Carrier Name. Returns the name of the telecom carrier.
     * 
     * @return the telecom carrier name
     */
    String getMobileCarrierName();

    /**
     * Gets the Mobile Country Code for the current telecom carrier.
     * 
     * @return the Mobile Country Code
     */
    String getMobileCountryCode();

    /**
     * Gets the Mobile Network Code for the current telecom carrier.
     * 
     * @return the Mobile Network Code
     */
    String getMobileNetworkCode();

    /**
     * Sets the device id provider for DRM.
     * 
     * @param idProvider id provider that overrides system default behavior
     * 
     * @see #getDrmDeviceIdProvider()
     */
    void setDrmDeviceIdProvider(DrmDeviceIdProvider idProvider);

    /**
     * Sets the device class provider.
     * 
     * @param provider new provider to replace the current one.
     */
    void setDeviceClassProvider(DeviceClassProvider provider);

    /**
     * Returns if the device's clock is trusted or not.
     * 
     * @return if the device clock is trusted
     */
    boolean isTimeTrusted();

    /**
     * Return the state of the SIM card in the device.
     * 
     * @return the state of the SIM device
     */
    SimCardState getSimCardState();

    /**
     * Set the unique device ID provider that overrides the system default behavior.
     * <p>
     * In order to use the override unique device id, {@link #getUniqueID()}
     * has to be called after {@link #setDeviceIdProvider(DeviceIdProvider)}
     * 
     * @param uniqueDeviceIdProvider the unique device id provider
     * @see #getUniqueID()
     */
    void setDeviceIdProvider(DeviceIdProvider uniqueDeviceIdProvider);

    /**
     * Changes the security provider for checking if the device is a secure device.
     * 
     * @param securityProvider the listener that provides the device security checks.
     */
    void setDeviceSecurityProvider(DeviceSecurityProvider securityProvider);

    /**
     * Returns the device security provider.
     * 
     * @return the device security provider
     */
    DeviceSecurityProvider getDeviceSecurityProvider();

    /**
     * Submits the device for a set of security checks.
     * 
     * @return The results of the security checks.
     */
    DeviceSecurityResults getDeviceSecurityResults();
}
