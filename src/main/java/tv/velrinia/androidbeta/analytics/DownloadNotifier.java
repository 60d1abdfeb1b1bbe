/*
 * A lazily created singleton that fans download events out to a list of observers, which currently
 * holds one AnalyticsReporter. A WeakDownloadListener registered with the library's media download
 * manager forwards library callbacks back into this object, which repeats each one to every
 * observer.
 */
package tv.velrinia.androidbeta.analytics;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

import java.util.ArrayList;

public class DownloadNotifier implements DownloadObserver  {

    /**
     * The field is volatile so that double-checked locking publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DownloadNotifier instance;
    private boolean started = false;
    private ArrayList<DownloadObserver> observers = new ArrayList<>();
    /**
     * The listener holds this object only weakly, but the static instance field keeps it
     * reachable.
     */
    private WeakDownloadListener downloadListener;

    private DownloadNotifier()  {
        observers.add(new AnalyticsReporter());
        downloadListener = new WeakDownloadListener(this);
    }

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    DownloadNotifier notifier = new DownloadNotifier();
                    // onStart runs before the instance is published, so registration happens under
                    // the lock; if it fails, a later onStart call can retry.
                    notifier.onStart();
                    instance = notifier;
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
        CoreManager.aLog().v("Enter");
        if (!started) {
            // Observers get onStart on every call until registration succeeds, so they may be
            // notified more than once.
            for (DownloadObserver dl : observers)
                dl.onStart();

            MediaDownloadManager manager = LibraryManager.getInstance().getMediaDownloadManager();
            if (manager == null) {
                CoreManager.aLog().e("manager null ! Library Startup not called yet? !");
                // The method returns without setting started, so a later call retries once library
                // startup has created the manager.
                return;
            }
            manager.addListener(downloadListener);

            started = true;
        }
    }

    @Override
    public void onSuccess(String itemId) {
        for (DownloadObserver dl : observers)
            dl.onSuccess(itemId);
    }

    @Override
    public void onError(ErrorInfo error, String itemId) {
        for (DownloadObserver dl : observers)
            dl.onError(error, itemId);
    }

    @Override
    public void onError(ErrorCategory category, ErrorInfo error, String itemId) {
        for (DownloadObserver dl : observers)
            dl.onError(category, error, itemId);
    }
}
