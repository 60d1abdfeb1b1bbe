/*
 * Answers hardware queries with constants so that code reading device details can run without a
 * base Android context: an emulator on Wi-Fi with a fixed resolution.
 */
package com.ixletor.core.config.exposed.mockimpl;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;

import com.ixletor.core.config.exposed.device.HardwareInfo;
import com.ixletor.core.config.exposed.network.NetworkStatus;

/**
 * Hardware info of the MockDeviceInfo: a fixed emulator-like device on Wi-Fi, with no Android
 * context behind it.
 */
public class MockHardwareInfo extends HardwareInfo {

    public MockHardwareInfo() {
        // The wrapper has a null base context. getApplicationContext returns the wrapper itself,
        // so HardwareInfo gets a non-null context. The overrides below return fixed values without
        // using it.
        super(new ContextWrapper(null) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    @Override
    public String getManufacturer() {
        return "MockManufacturer";
    }

    @Override
    public String getModel() {
        return "MockModel";
    }

    @Override
    public String getBrand() {
        return "MockBrand";
    }

    @Override
    public boolean isEmulator() {
        return true;
    }

    @Override
    public int getCellularNetworkType() {
        return 0;
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return NetworkStatus.WIFI_NETWORK_ACCESS;
    }

    @Override
    public Point getDeviceResolution() {
        // Width first: a portrait 1080 by 1920 screen.
        return new Point(1080, 1920);
    }
}
