package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * Whether a code was sent, and by which way ("phone" or "email").
 */
public class Sending_status {
    private boolean success;
    private String type;

    public boolean getSuccess() {
        return success;
    }

    public String getType() {
        return type;
    }
}
