package tv.velrinia.androidbeta.views.view;

/**
 * Receives readiness and completion events from the video view's player listeners.
 */
public interface VideoPlaybackCallback {
  /**
   * Called when the video is ready to play.
   */
  void onVideoReady();

  /**
   * Called when the video completes playback.
   */
  void onVideoCompleted();
}
