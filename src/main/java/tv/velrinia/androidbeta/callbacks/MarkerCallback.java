/*
 * Declares no methods, so implementing it only tags a type.
 */
package tv.velrinia.androidbeta.callbacks;

public interface MarkerCallback {
}
