/*
 * Selects which API host RetrofitClient uses for its base URL.
 */
package tv.velrinia.androidbeta.network;

public enum ApiEnvironment {
    PRODUCTION, STAGING, NIGHTLY
}
