package tv.velrinia.androidbeta.models.login.signupverifyphone;

import tv.velrinia.androidbeta.models.login.response.Errors;

/**
 * The verify-code response: the registration state and the account's Evergent block, or the
 * errors.
 */
public class SignUpVerifyPhoneStatus {
    private int registration_status;
    private String token;
    private Evergent evergent;
    private Errors[] errors;

    public int getRegistration_status() {
        return registration_status;
    }

    public String getToken() {
        return token;
    }

    public Evergent getEvergent() {
        return evergent;
    }

    public Errors[] getErrors() {
        return errors;
    }
}
