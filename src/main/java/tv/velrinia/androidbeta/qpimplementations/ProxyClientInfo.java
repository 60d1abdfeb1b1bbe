/*
 * Holds the proxy client names and id that CastEventNotifier serializes as deviceSegment.
 */
package tv.velrinia.androidbeta.qpimplementations;

class ProxyClientInfo {
    private String chromeCastName = "chromeCast";
    private String proxyClientName = "proxyClient";
    private String proxyClientId;

    void setProxyClientId(String oldProxyClientId) {
        this.proxyClientId = oldProxyClientId;
    }
}
