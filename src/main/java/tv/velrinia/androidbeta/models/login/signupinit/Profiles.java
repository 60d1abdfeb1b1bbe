package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * One profile of the account in a sign-in response; no field of it is read.
 */
public class Profiles {
}
