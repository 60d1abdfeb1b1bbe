/*
 * Runnable posted to the UI thread by DeepLinkCallback; it reruns startLibrary(false) on that
 * callback's activity.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

class SessionRestartTask implements Runnable {
    final DeepLinkCallback deepLinkCallback;

    SessionRestartTask(DeepLinkCallback deepLinkCallback) {
        this.deepLinkCallback = deepLinkCallback;
    }

    @Override
    public void run() {
        deepLinkCallback.activity.startLibrary(false);
    }
}
