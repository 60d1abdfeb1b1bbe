package tv.velrinia.androidbeta.download;

/**
 * Marker interface for callbacks passed along with a task attached to the manager.
 */

public interface WrapperCallback {

}
