package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * The account's last subscription; no field of it is read.
 */
public class LastSubscription {
}
