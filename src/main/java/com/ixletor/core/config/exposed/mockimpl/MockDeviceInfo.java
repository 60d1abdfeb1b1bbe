/*
 * Implements IDeviceInfo with mostly fixed answers (carrier, country and network codes, phone
 * number, platform) plus a settable device id and device class. The device class name, security
 * results and DRM id are served through provider objects that are replaceable and are always
 * called with a null Context. The default providers read this object's package-private fields at
 * call time, so changes to those fields show through them. The DRM id falls back to the device id
 * whenever no provider is set or the provider returns null.
 */
package com.ixletor.core.config.exposed.mockimpl;

import android.content.Context;

import com.ixletor.core.config.exposed.device.DeviceClassProvider;
import com.ixletor.core.config.exposed.device.DeviceIdProvider;
import com.ixletor.core.config.exposed.device.DeviceSecurityProvider;
import com.ixletor.core.config.exposed.device.DeviceSecurityResults;
import com.ixletor.core.config.exposed.device.DrmDeviceIdProvider;
import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.device.IDeviceInfo;

public class MockDeviceInfo implements IDeviceInfo
{
    private String deviceId = "mockdevice";
    /**
     * Package-private and read by the default class provider on every call, so setDeviceClass is
     * also seen through getDeviceClassProvider.
     */
    DeviceClass deviceClass = DeviceClass.Phone;
    private DeviceClassProvider mDeviceClassProvider = new DeviceClassProvider()
    {

        @Override
        public String getDeviceClassName(Context context)
        {
            return "mockdevice";
        }

        @Override
        public DeviceClass getDeviceClass(Context context)
        {
            return deviceClass;
        }
    };
    /**
     * Returned by the default security provider; getDeviceSecurityResults replaces it on each
     * call.
     */
    DeviceSecurityResults deviceSecurityResults = new DeviceSecurityResults(true, null, null);
    /**
     * Starts false and is what the default security provider's isTimeTrusted returns.
     */
    boolean isTimeTrusted;
    private DeviceSecurityProvider mDeviceSecurityProvider = new DeviceSecurityProvider()
    {

        @Override
        public DeviceSecurityResults getDeviceSecurityResults(Context context)
        {
            return deviceSecurityResults;
        }

        @Override
        public boolean isTimeTrusted(Context context)
        {
            return isTimeTrusted;
        }
    };
    private DrmDeviceIdProvider mDrmDeviceIdProvider = new DrmDeviceIdProvider()
    {

        @Override
        public String getUniqueDrmDeviceIdForPlugin(Context context, String drmPlugin)
        {
            // Returning null makes getUniqueDrmDeviceIdForPlugin fall back to the device id.
            return null;
        }
    };

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setDeviceClass(DeviceClass deviceClass)
    {
        this.deviceClass = deviceClass;
    }

    @Override
    public String getDeviceClassName()
    {
        // Passes a null Context, so any provider set through setDeviceClassProvider must accept
        // null.
        return mDeviceClassProvider.getDeviceClassName(null);
    }

    @Override
    public SimCardState getSimCardState()
    {
        return SimCardState.Available;
    }

    @Override
    public int getBatteryPercent()
    {
        return -1;
    }

    @Override
    public String getUniqueID()
    {
        return deviceId;
    }

    @Override
    public DeviceClass getDeviceClass()
    {
        return deviceClass;
    }

    @Override
    public String getMobileCountryCode()
    {
        return "0";
    }

    @Override
    public String getMobileNetworkCode()
    {
        return "0";
    }

    @Override
    public String getMobileCarrierCountryCode()
    {
        return "QP";
    }

    @Override
    public String getMobileCarrierName()
    {
        return "MockCarrier";
    }

    @Override
    public String getUniqueDrmDeviceIdForPlugin(String drmPlugin)
    {
        // Example: with the default provider the plugin lookup yields null, so the result is
        // "mockdevice", or the id last given to setDeviceId; after setDrmDeviceIdProvider(null)
        // the device id is returned directly.
        String drmDeviceId;
        if (mDrmDeviceIdProvider == null)
        {
            drmDeviceId = getUniqueID();
        }
        else
        {
            drmDeviceId = mDrmDeviceIdProvider.getUniqueDrmDeviceIdForPlugin(null, drmPlugin);

            if (drmDeviceId == null)
            {
                drmDeviceId = getUniqueID();
            }
        }
        return drmDeviceId;
    }

    @Override
    public boolean hasMobilePhoneHardware()
    {
        return true;
    }

    @Override
    public String getMobilePhoneNumber()
    {
        return "444-444-4444";
    }

    @Override
    public DeviceSecurityResults getDeviceSecurityResults()
    {
        // Each call stores a new result of (true, null, null) in the field the default security
        // provider returns.
        deviceSecurityResults = null;
        deviceSecurityResults = new DeviceSecurityResults(true, null, null);
        return deviceSecurityResults;
    }

    @Override
    public boolean isTimeTrusted()
    {
        return true;
    }

	@Override
	public void setDeviceIdProvider(DeviceIdProvider deviceIdProvider)
	{
		// The provider is dropped; getDeviceIdProvider keeps returning null.
		return;
	}

	@Override
	public DeviceIdProvider getDeviceIdProvider()
	{
		return null;
	}

    @Override
    public void setDeviceClassProvider(DeviceClassProvider classProvider)
    {
        // No null check; a null provider makes getDeviceClassName throw NullPointerException.
        mDeviceClassProvider = classProvider;
    }

    @Override
    public DeviceClassProvider getDeviceClassProvider()
    {
        return mDeviceClassProvider;
    }

    @Override
    public void setDeviceSecurityProvider(DeviceSecurityProvider securityProvider)
    {
        mDeviceSecurityProvider = securityProvider;
    }

    @Override
    public DeviceSecurityProvider getDeviceSecurityProvider()
    {
        return mDeviceSecurityProvider;
    }

    @Override
    public void setDrmDeviceIdProvider(DrmDeviceIdProvider drmDeviceIdProvider)
    {
    	// Null is allowed and makes getUniqueDrmDeviceIdForPlugin use the device id.
    	mDrmDeviceIdProvider = drmDeviceIdProvider;
    }

    @Override
    public DrmDeviceIdProvider getDrmDeviceIdProvider()
    {
        return mDrmDeviceIdProvider;
    }

	@Override
	public String getPlatformId()
	{
		return "android";
	}

	@Override
	public HardwareInfo getHardwareInfo()
	{
		// A new instance on every call, so callers never share one.
		HardwareInfo hardwareInfo = new MockHardwareInfo();
		return hardwareInfo;
	}
}
