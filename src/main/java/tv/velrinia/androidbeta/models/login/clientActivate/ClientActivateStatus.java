package tv.velrinia.androidbeta.models.login.clientActivate;

import tv.velrinia.androidbeta.models.login.response.Errors;

/**
 * The client/activate response: the device signature for later calls, the country the request
 * came from and the client settings.
 */
public class ClientActivateStatus {
    private String device_signature;
    private String country;
    private Settings settings;
    private Errors[] errors;

    public String getDevice_signature() {
        return device_signature;
    }

    public String getCountry() {
        return country;
    }

    public Settings getSettings() {
        return settings;
    }

    public Errors[] getErrors() {
        return errors;
    }
}
