/*
 * Defines the custom CHROMECAST_EVENT logger event, carrying a ProxyClientInfo that
 * CastEventNotifier fills and serializes.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.vstb.eventlogger.exposed.VstbBaseEvent;
import com.ixletor.vstb.eventlogger.exposed.VstbEventListEnum;

public class ChromecastEvent extends VstbBaseEvent {
    ProxyClientInfo proxyInfo = new ProxyClientInfo();

    public ChromecastEvent() {
        // The event id is one past the count of VstbEventListEnum constants; for example, 12
        // constants give 13.
        super(VstbEventListEnum.values().length + 1, "CHROMECAST_EVENT");
    }

    final void setProxyClientId(String oldProxyClientId) {
        proxyInfo.setProxyClientId(oldProxyClientId);
    }
}
