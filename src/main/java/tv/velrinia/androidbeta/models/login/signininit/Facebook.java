package tv.velrinia.androidbeta.models.login.signininit;

/**
 * The Facebook account linked to a user.
 */
public class Facebook {
    private String email;

    public String getEmail() {
        return email;
    }
}
