/*
 * Takes the DRM device-id services from the plugin registry and returns the id from the one whose
 * runtime class name equals the given callback class name. It returns null when there are no
 * services or none match.
 */
package com.ixletor.vstb;

import android.content.Context;

import com.ixletor.core.config.exposed.device.DrmDeviceIdProvider;
import com.ixletor.vstb.plugin.core.secure.DrmDeviceIdService;

import java.util.Collection;
import java.util.Iterator;

public class PluginDrmDeviceIdProvider implements DrmDeviceIdProvider {

    @Override
    public String getUniqueDrmDeviceIdForPlugin(Context context, String drmCallbackClassName) {
        String deviceId = null;

        Collection<DrmDeviceIdService> drmDeviceIdServices = PluginRegistry.getInstance().getPluginManager().getDrmDeviceIdServices();

        if (drmDeviceIdServices.size() > 0) {
            Iterator<DrmDeviceIdService> it = drmDeviceIdServices.iterator();
            while(it.hasNext()) {
                DrmDeviceIdService drmDeviceIdService = it.next();
                // This is an exact match on the fully qualified runtime class name, so a subclass
                // does not match.
                if (!drmDeviceIdService.getClass().getName().equals(drmCallbackClassName)) {
                    continue;
                }

                // The loop never breaks, so if several services share the name, the last one's id
                // wins.
                deviceId = drmDeviceIdService.getUniqueDrmDeviceId();
            }
        }

        return deviceId;
    }

}
