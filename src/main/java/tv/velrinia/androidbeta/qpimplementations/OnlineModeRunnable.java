/*
 * Posted to the main handler by the startup listener; when run it re-associates the host's current
 * user in online mode.
 */
package tv.velrinia.androidbeta.qpimplementations;

import com.ixletor.vstb.exposed.model.library.Mode;

class OnlineModeRunnable implements Runnable {
    final LibraryStartupListener owner;
    final VstbLibraryManager host;

    OnlineModeRunnable(LibraryStartupListener owner, VstbLibraryManager host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void run() {
        this.host.associate(this.host.getUserId(), Mode.Online);
    }
}
