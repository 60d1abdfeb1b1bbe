/*
 * A contract for registering and unregistering BaseDialog instances as listeners.
 */
package tv.velrinia.androidbeta.views.view;

public interface ListenerHost {

    void addListener(BaseDialog baseDialog);

    void removeListener(BaseDialog baseDialog);
}
