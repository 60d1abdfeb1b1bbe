package tv.velrinia.androidbeta.session;

import android.content.Context;

import tv.velrinia.androidbeta.download.DownloadManager;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;

/**
 * Run once the video library has started or associated: restores the stored session into the
 * session values and starts the download manager for the associated user.
 */
public class SessionInitializer {
    private static SessionInitializer instance;

    public static synchronized SessionInitializer getInstance() {
        if (instance == null) {
            instance = new SessionInitializer();
        }
        return instance;
    }

    public void init() {
        Context context = VstbLibraryManager.getContext();
        SessionManager.applySignInStatus(context);
        DownloadManager.getInstance().init();
    }
}
