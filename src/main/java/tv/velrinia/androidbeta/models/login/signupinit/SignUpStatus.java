package tv.velrinia.androidbeta.models.login.signupinit;

import tv.velrinia.androidbeta.models.login.response.Errors;

/**
 * The signup response: the new registration's id and state, whether the OTP or e-mail went out,
 * or the errors.
 */
public class SignUpStatus {
    private String id;
    private int registration_status;
    private Sending_status sending_status;
    private Errors[] errors;

    public String getId() {
        return id;
    }

    public int getRegistration_status() {
        return registration_status;
    }

    public Sending_status getSending_status() {
        return sending_status;
    }

    public Errors[] getErrors() {
        return errors;
    }
}
