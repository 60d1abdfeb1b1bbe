package tv.velrinia.androidbeta.models.login.setupinit;

/**
 * Where the setup request came from; no field of it is read.
 */
public class Origin {
}
