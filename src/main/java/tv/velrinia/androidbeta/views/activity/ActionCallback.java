/*
 * Declares a single no-argument callback whose action runs in execute.
 */
package tv.velrinia.androidbeta.views.activity;

public interface ActionCallback {

    void execute();
}
