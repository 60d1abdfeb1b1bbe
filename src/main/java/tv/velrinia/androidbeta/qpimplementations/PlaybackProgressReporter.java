/*
 * Uses getTitle as a periodic progress report. Each call logs the current position in seconds and,
 * unless the session is a download, calls updatePlayPosition with the position and the duration
 * (startFlag) in seconds and returns its string. The other callbacks are empty.
 */
package tv.velrinia.androidbeta.qpimplementations;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class PlaybackProgressReporter implements ItemCallback {
    final PlaybackListener playerListener;

    PlaybackProgressReporter(PlaybackListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public String getTitle() {
        playerListener.listener.logEvent("playbackProgress~" + (playerListener.listener.seekPositionMs / 1000));
        // Downloads return an empty string without a request. The divisions are integer, so 65432
        // ms is sent as 65.
        return playerListener.listener.download ? "" : ApiRequestHelper.updatePlayPosition(PlaybackSession.instance.getContentUuid(), playerListener.listener.seekPositionMs / 1000, playerListener.listener.startFlag / 1000);
    }

    @Override
    public void onSelect(String data) {
    }

    @Override
    public void onDismiss(String data) {

    }

    @Override
    public void onPrepare() {

    }
}
