package tv.velrinia.androidbeta.models.login.signininit;

/**
 * The user's current plan, as the sign-in response gives it.
 */
public class Plan {
    private boolean expired;

    public boolean getExpired() {
        return expired;
    }
}
