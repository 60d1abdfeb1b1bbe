/*
 * Builds a snapshot of device state from an IDeviceInfo at construction time: battery percent, SIM
 * state, mobile network and country codes, carrier name, the default locale and a delivery-network
 * label. The label comes from the static getDeliveryNetworkType. It branches on whether the
 * hardware reports cellular access, then maps either the telephony subtype or the connectivity
 * type. SIM state is folded into the four-value SimcardState, and both enums are kept as strings.
 * Public setters let any value except the locale be overwritten after construction.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.device.IDeviceInfo.SimCardState;
import com.ixletor.core.config.exposed.network.NetworkStatus;

import java.util.Locale;

public class DeviceStateParam {
    
    /**
     * Holds the ContentDeliveryNetwork value string, not the constant name, so cdma1x is stored as
     * "1x".
     */
    private String deliveryNetwork;
    /**
     * Copied unchanged from getBatteryPercent; no range check is applied here.
     */
    private int batteryState;
    private String mnc;
    private String mcc;
    /**
     * Holds a SimcardState constant name such as "active".
     */
    private String simcardState;
    private String affiliate;
    /**
     * Assigned only in the constructor, from the JVM default locale, for example "en_US"; it has
     * no setter.
     */
    private String locale;
    
    public int getBatteryState() {
        return batteryState;
    }
    
    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }
    
    public String getSimcardState() {
        return simcardState;
    }
    
    /**
     * Folds the device-info SIM states into four. NotSupported becomes notpresent, and both Locked
     * and Available become active. A constant not listed leaves the previous value in place, and a
     * null argument throws NullPointerException at the switch.
     */
    public void setSimcardState(SimCardState simCardState) {
        switch (simCardState) {
            case Unknown:
                this.simcardState = SimcardState.unknown.name();
                break;
            case NotSupported:
                this.simcardState = SimcardState.notpresent.name();
                break;
            case Unavailable:
                this.simcardState = SimcardState.unavailable.name();
                break;
            case Locked:
                this.simcardState = SimcardState.active.name();
                break;
            case Available:
                this.simcardState = SimcardState.active.name();
        }
        
    }
    
    /**
     * Stores the constant name directly, with no mapping.
     */
    public void setSimcardState(SimcardState simCardState) {
        this.simcardState = simCardState.name();
    }
    
    public String getDeliveryNetwork() {
        return deliveryNetwork;
    }
    
    /**
     * For every constant except cdma1x the stored value equals the name; cdma1x stores "1x".
     */
    public void setDeliveryNetwork(ContentDeliveryNetwork cdn) {
        this.deliveryNetwork = cdn.value;
    }
    
    public String getAffiliate() {
        return affiliate;
    }
    
    public void setAffiliate(String affiliation) {
        this.affiliate = affiliation;
    }
    
    public String getMobileNetworkCode() {
        return mnc;
    }
    
    public String getMobileCountryCode() {
        return mcc;
    }
    
    public void setMobileNetworkCode(String mnc) {
        this.mnc = mnc;
    }
    
    public void setMobileCountryCode(String mcc) {
        this.mcc = mcc;
    }
    
    /**
     * dInfo must be non-null and must return non-null hardware info, because
     * getDeliveryNetworkType dereferences both.
     */
    public DeviceStateParam(IDeviceInfo dInfo) {
        
        setDeliveryNetwork(getDeliveryNetworkType(dInfo));
        
        setBatteryState(dInfo.getBatteryPercent());
        
        setSimcardState(dInfo.getSimCardState());
        
        // Taken from the process default locale rather than from dInfo, and set directly because
        // there is no setter.
        locale = Locale.getDefault().toString();
        
        setMobileNetworkCode(dInfo.getMobileNetworkCode());
        setMobileCountryCode(dInfo.getMobileCountryCode());
        setAffiliate(dInfo.getMobileCarrierName());
    }
    
    /**
     * Static with no side effects, so it can be called without an instance. For example, a
     * non-cellular status with TYPE_WIMAX goes to the second switch and yields wifi.
     */
    public static ContentDeliveryNetwork getDeliveryNetworkType(IDeviceInfo dInfo) {
        /**
         * @return "gprs" , "edge", "hsdpa", "1x", "evdo",
         *         "wcdma", "iden", "wifi", "lte", "ethernet", "none", "unknown"
         */
        // android seems to do the mapping of
        // network type to cellular network type
        
        HardwareInfo hwInfo = dInfo.getHardwareInfo();
        // Only CELL_NETWORK_ACCESS selects the telephony-subtype branch; every other status goes
        // to the connectivity-type branch.
        boolean isCellNetwork = hwInfo.getNetworkStatus() == NetworkStatus.CELL_NETWORK_ACCESS;
        // Both switches have a default case, so this initial value is always replaced.
        ContentDeliveryNetwork cdn = ContentDeliveryNetwork.none;
        
        if (isCellNetwork) { // check cellular type
            switch (hwInfo.getCellularNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    cdn = ContentDeliveryNetwork.unknown;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    cdn = ContentDeliveryNetwork.gprs;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    cdn = ContentDeliveryNetwork.edge;
                    break;
                // These five subtypes all report as hsdpa, so NETWORK_TYPE_UMTS yields "hsdpa".
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    cdn = ContentDeliveryNetwork.hsdpa;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    cdn = ContentDeliveryNetwork.wcdma;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    cdn = ContentDeliveryNetwork.cdma1x;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    cdn = ContentDeliveryNetwork.evdo;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    cdn = ContentDeliveryNetwork.iden;
                    break;
                // EHRPD is reported together with LTE as "lte".
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    cdn = ContentDeliveryNetwork.lte;
                    break;
                // A subtype not listed yields none rather than unknown; unknown comes only from an
                // explicit NETWORK_TYPE_UNKNOWN.
                default:
                    cdn = ContentDeliveryNetwork.none;
            }
        } else { // check network type or wifi
            switch (hwInfo.getNetworkType()) {
                // WiMAX reports as "wifi". Other connection types, including mobile ones, fall to
                // none in this branch.
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    cdn = ContentDeliveryNetwork.wifi;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    cdn = ContentDeliveryNetwork.ethernet;
                    break;
                default:
                    cdn = ContentDeliveryNetwork.none;
            }
        }
        return cdn;
    }
    
    /**
     * Constant names are stored verbatim, so renaming a constant changes the recorded string.
     */
    public enum SimcardState {
        unknown,
        notpresent,
        unavailable,
        active
    }
    
    public enum ContentDeliveryNetwork {
        gprs("gprs"),
        edge("edge"),
        hsdpa("hsdpa"),
        cdma1x("1x"),
        evdo("evdo"),
        wcdma("wcdma"),
        iden("iden"),
        wifi("wifi"),
        lte("lte"),
        ethernet("ethernet"),
        none("none"),
        unknown("unknown"),
        ;
        
        /**
         * This string is what setDeliveryNetwork stores, so it must stay fixed when a constant is
         * renamed.
         */
        public final String value;
        
        private ContentDeliveryNetwork(String value) {
            this.value = value;
        }
        
    }
    
}
