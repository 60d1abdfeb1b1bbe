/*
 * Static helpers that read network state for analytics. Connection quality and measured download
 * rate come from the Facebook connection-class library. The server URL comes from the
 * OPENVIDEO_SERVICE plugin's startup configuration.
 */
package tv.velrinia.androidbeta.analytics;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.VstbPluginManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NetworkStats {

    private static final ConnectionClassManager connectionClassManager = ConnectionClassManager.getInstance();

    public static final String getConnectionQuality(){

        String bandwidthQuality = "UNKNOWN";
        // Any exception from the lookup is swallowed, leaving "UNKNOWN" as the result.
        try {
            bandwidthQuality = connectionClassManager.getCurrentBandwidthQuality().name();
        } catch (Exception e){

        }
        return bandwidthQuality;
    }

    public static double getDownloadBandwidth(){
        // The rate is rounded half up to two decimals, so 812.3456 kbit/s is reported as 812.35.
        BigDecimal bandwidth = new BigDecimal(connectionClassManager.getDownloadKBitsPerSecond()).setScale(2, RoundingMode.HALF_UP);
        return bandwidth.doubleValue();
    }

    public static final String getVstbUrl(){

        VstbPluginManager pluginManager = LibraryManager.getInstance().getPluginManager();
        VstbPlugin osmPlugin = null;

        if (pluginManager != null) {
            osmPlugin = pluginManager.getPlugin("OPENVIDEO_SERVICE");
        }

        // Yields null when the plugin manager, the plugin or its configuration is missing; callers
        // must handle null, as addVstbInfo does.
        String url = osmPlugin != null && osmPlugin.getConfiguration() != null ?
                osmPlugin.getConfiguration().getStartupParameter(
                        OpenVideoServiceConfiguration.StartupKey.VSTB_SERVER_URL.name())
                : null;

        return url;
    }
}
