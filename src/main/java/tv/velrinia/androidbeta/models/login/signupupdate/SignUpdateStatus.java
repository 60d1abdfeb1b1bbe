package tv.velrinia.androidbeta.models.login.signupupdate;

import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;

/**
 * The signup/update and otp/resend response: the registration state and whether the code went
 * out, or the errors.
 */
public class SignUpdateStatus {
    private int registration_status;
    private Sending_status sending_status;
    private Errors[] errors;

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
