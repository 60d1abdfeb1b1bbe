package tv.velrinia.androidbeta.models.login.signupinit;

/**
 * The migrated-account block of a sign-in or link response; no field of it is read.
 */
public class Migrated {
}
