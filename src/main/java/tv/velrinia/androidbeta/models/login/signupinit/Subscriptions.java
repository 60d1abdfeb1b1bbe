package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * One subscription of the account; no field of it is read.
 */
public class Subscriptions {
}
