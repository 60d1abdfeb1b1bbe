/*
 * Bundles seven client and device strings into one immutable value. The constructor sets them
 * once; the fields are final, package-private and have no getters.
 */
package tv.velrinia.androidbeta.models.login.clientActivate;

public class ClientActivateRequest {

    final String device_id;
    final String push_id;
    final String useragent;
    final String os;
    final String version;
    final String model;
    final String tester;

    /**
     * Stores each argument as given, with no null or format checks; all seven are Strings, so
     * swapping two arguments still compiles.
     */
    public ClientActivateRequest(String device_id, String push_id, String useragent, String os, String version, String model, String tester) {
        this.device_id = device_id;
        this.push_id = push_id;
        this.useragent = useragent;
        this.os = os;
        this.version = version;
        this.model = model;
        this.tester = tester;
    }
}
