/*
 * Declares a final class with no fields or methods.
 */
package tv.velrinia.androidbeta;

public final class AppUtils {
}
