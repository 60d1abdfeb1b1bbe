/*
 * Answers device questions for the rest of the program by combining Android system services with
 * pluggable providers. Identity and device class come from swappable providers that get defaults
 * in the constructor. SIM, carrier and phone-number data come from the TelephonyManager, and one
 * helper reads the SIM operator code that the country and network getters split. Battery level
 * comes from the sticky battery broadcast. Security and trusted-time checks pass on emulators and
 * otherwise need a security provider set first, while DRM ids fall back to the plain unique id
 * when no DRM provider exists or it returns null.
 */
package com.ixletor.core.config.exposed.defaultimpl.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.ixletor.core.config.exposed.device.DeviceClassProvider;
import com.ixletor.core.config.exposed.device.DeviceIdProvider;
import com.ixletor.core.config.exposed.device.DeviceSecurityProvider;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.core.config.exposed.device.DrmDeviceIdProvider;
import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.device.IDeviceInfo;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;

public class DefaultDeviceInfoImplementation implements IDeviceInfo {

    /**
     * A SIM operator string needs at least this many characters before it is split; a shorter or
     * null value makes both code getters return null.
     */
    private static final int SIM_OPERATOR_CODE_MIN_LENGTH = 5;
    /**
     * The first three characters are the country part and the rest is the network part, so
     * "123456" gives "123" and "456", while "12345" gives "123" and "45".
     */
    private static final int SIM_OPERATOR_MCC_LENGTH = 3;
    private final Context mContext;

    private DeviceIdProvider mDefaultDeviceIdProvider;
    private DeviceClassProvider mDeviceClassProvider;
    private DeviceSecurityProvider mDeviceSecurityProvider;
    private DrmDeviceIdProvider mDrmDeviceIdProvider;
    private HardwareInfo mHardwareInfo;

    /**
     * Only the id and class providers get defaults; the security and DRM providers stay null until
     * their setters run, which selects the fallback and exception paths below.
     */
    public DefaultDeviceInfoImplementation(Context context) {
        mContext = context;
        mDefaultDeviceIdProvider = new DefaultDeviceIdProvider();
        mDeviceClassProvider = new DefaultDeviceClassProvider();
        mDeviceSecurityProvider = null;
        mDrmDeviceIdProvider = null;
        mHardwareInfo = new HardwareInfo(mContext);
    }

    @Override
    public String getUniqueID() {
        return mDefaultDeviceIdProvider.getDeviceId(mContext);
    }

    @Override
    public DeviceClass getDeviceClass() {
        return mDeviceClassProvider.getDeviceClass(mContext);
    }

    @Override
    public String getDeviceClassName() {
        return mDeviceClassProvider.getDeviceClassName(mContext);
    }

    @Override
    public boolean hasMobilePhoneHardware() {
        TelephonyManager manager = SystemServiceUtils.getTelephonyManager(mContext);

        // Returns false both when the service is unavailable and when the radio reports no phone
        // type, so callers cannot tell those two cases apart.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public String getMobileCountryCode() {
        // The helper returns null unless the SIM is ready, and that null flows through to the
        // result.
        String simOperatorName = getSimOperatorName();

        String mobileCountyCode = null;

        if (simOperatorName != null && simOperatorName.length() >= SIM_OPERATOR_CODE_MIN_LENGTH) {
            mobileCountyCode = simOperatorName.subSequence(0, SIM_OPERATOR_MCC_LENGTH).toString();
        }

        return mobileCountyCode;
    }

    @Override
    public String getMobileNetworkCode() {
        String simOperatorName = getSimOperatorName();

        String mobileNetworkCode = null;

        if (simOperatorName != null && simOperatorName.length() >= SIM_OPERATOR_CODE_MIN_LENGTH) {
            mobileNetworkCode = simOperatorName.subSequence(SIM_OPERATOR_MCC_LENGTH, simOperatorName.length()).toString();
        }

        return mobileNetworkCode;
    }

    @Override
    public String getMobileCarrierCountryCode() {
        String simCountryCode = null;

        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);

        if (telephonyManager != null) {
            // The ISO country is read only from a ready SIM and is upper-cased, so "us" becomes
            // "US"; any other SIM state returns null.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simCountryCode = telephonyManager.getSimCountryIso();

                if (simCountryCode != null) {
                    simCountryCode = simCountryCode.toUpperCase();
                }
            }
        }

        return simCountryCode;
    }

    @Override
    public String getMobileCarrierName() {
        String mobileCarrierName = null;

        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);

        if (telephonyManager != null) {
            mobileCarrierName = telephonyManager.getNetworkOperatorName();

            // An empty operator name is turned into null so callers need only a null check.
            if (mobileCarrierName != null && mobileCarrierName.equals("")) {
                mobileCarrierName = null;
            }
        }

        return mobileCarrierName;
    }

    @Override
    public String getMobilePhoneNumber() {
        String mobilePhoneNumber = null;

        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);

        // The result stays null when the service is missing or when the permission check throws.
        if (telephonyManager != null) {
            try {
                mobilePhoneNumber = telephonyManager.getLine1Number();
            } catch (SecurityException e) {
                // Thrown when the READ_PHONE_STATE permission has not been granted
            }
        }

        return mobilePhoneNumber;
    }

    @Override
    public String getPlatformId() {
        return "android";
    }

    @Override
    public SimCardState getSimCardState() {
        SimCardState simCardState = SimCardState.Unknown;

        // Media consoles are reported as NotSupported without querying the telephony service at
        // all.
        if (getDeviceClass() == DeviceClass.MediaConsole) {
            simCardState = SimCardState.NotSupported;
        } else {
            TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);

            // Starting from UNKNOWN means a missing service matches no case below and the result
            // stays Unknown, as do other states such as not-ready.
            int state = TelephonyManager.SIM_STATE_UNKNOWN;

            if (telephonyManager != null) {
                state = telephonyManager.getSimState();
            }

            switch (state) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    simCardState = SimCardState.Unavailable;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    simCardState = SimCardState.Available;
                    break;
                // PIN, network-lock and PUK states all collapse into Locked.
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    simCardState = SimCardState.Locked;
                    break;
            }
        }

        return simCardState;
    }

    @Override
    public int getBatteryPercent() {
        // Returns -1 when the value is unknown (no broadcast, or level or scale missing) and -3
        // when the broadcast reports no battery present.
        int batteryPercent = -1;

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns its last Intent
        // without keeping a registration, so nothing needs unregistering.
        Intent intent = mContext.registerReceiver(null, batteryFilter);

        if (intent != null) {
            // A missing EXTRA_PRESENT extra is treated as a battery being present.
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);

            if (!present) {
                batteryPercent = -3;
            } else {
                int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                if (level == -1 || scale == -1) {
                    batteryPercent = -1;
                } else {
                    // Float division keeps the fraction before scaling, and the cast truncates:
                    // level 2 of scale 3 gives 66, not 67, and level 57 of scale 100 gives 57.
                    batteryPercent = (int) (((float) level / (float) scale) * 100.0f);
                }

            }
        }

        return batteryPercent;
    }

    @Override
    public String getUniqueDrmDeviceIdForPlugin(final String drmPluginSubSystem) {
        final String drmDeviceId;

        // Falls back to getUniqueID when no DRM provider is set, and again when the provider
        // returns null for this plugin subsystem.
        if (mDrmDeviceIdProvider == null) {
            drmDeviceId = getUniqueID();
        } else {
            drmDeviceId = mDrmDeviceIdProvider.getUniqueDrmDeviceIdForPlugin(mContext, drmPluginSubSystem);

            if (drmDeviceId == null) {
                return getUniqueID();
            }
        }

        return drmDeviceId;
    }

    @Override
    public DeviceSecurityResults getDeviceSecurityResults() {
        DeviceSecurityResults results;
        // Emulators are checked first, so they get a fixed result of true with no provider; on
        // real hardware a missing provider throws instead of defaulting.
        if (mHardwareInfo.isEmulator()) {
            results = new DeviceSecurityResults(true, null, null);
        } else {
            if (mDeviceSecurityProvider == null) {
                throw new UnsupportedOperationException("Checked for is secure is not supported with out device info provided");
            }

            results = mDeviceSecurityProvider.getDeviceSecurityResults(mContext);
        }

        return results;
    }

    @Override
    public boolean isTimeTrusted() {
        // Uses the same order as getDeviceSecurityResults: emulators always count as trusted, and
        // otherwise the security provider must be set.
        if (mHardwareInfo.isEmulator()) {
            return true;
        }

        if (mDeviceSecurityProvider == null) {
            throw new UnsupportedOperationException("Checked for is time trusted is not supported with out device info provided");
        }

        return mDeviceSecurityProvider.isTimeTrusted(mContext);
    }

    @Override
    public void setDeviceIdProvider(final DeviceIdProvider provider) {
        // Passing null installs a fresh default provider, so getUniqueID always has a provider to
        // call.
        if (provider == null)
            mDefaultDeviceIdProvider = new DefaultDeviceIdProvider();
        else
            mDefaultDeviceIdProvider = provider;
    }

    @Override
    public DeviceIdProvider getDeviceIdProvider() {
        return mDefaultDeviceIdProvider;
    }

    @Override
    public void setDeviceClassProvider(final DeviceClassProvider provider) {
        // Unlike the id setter, this stores null as given; getDeviceClass, getDeviceClassName and
        // getSimCardState then call through it.
        mDeviceClassProvider = provider;
    }

    @Override
    public DeviceClassProvider getDeviceClassProvider() {
        return mDeviceClassProvider;
    }

    @Override
    public void setDeviceSecurityProvider(final DeviceSecurityProvider provider) {
        // Setting null makes getDeviceSecurityResults and isTimeTrusted throw again on
        // non-emulator hardware.
        mDeviceSecurityProvider = provider;
    }

    @Override
    public DeviceSecurityProvider getDeviceSecurityProvider() {
        return mDeviceSecurityProvider;
    }

    @Override
    public void setDrmDeviceIdProvider(final DrmDeviceIdProvider provider) {
        // Setting null makes getUniqueDrmDeviceIdForPlugin return getUniqueID.
        mDrmDeviceIdProvider = provider;
    }

    @Override
    public DrmDeviceIdProvider getDrmDeviceIdProvider() {
        return mDrmDeviceIdProvider;
    }

    @Override
    public HardwareInfo getHardwareInfo() {
        return mHardwareInfo;
    }

    /**
     * Shared by the country and network code getters; reads the operator code only from a ready
     * SIM and returns null for any other state or a missing service.
     */
    private String getSimOperatorName() {
        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(mContext);

        String simOperatorName = null;

        if (telephonyManager != null) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                simOperatorName = telephonyManager.getSimOperator();
            }
        }

        return simOperatorName;
    }
}
