package tv.velrinia.androidbeta.views.view;

/**
 * State of the video view; the completion listener sets END when playback finishes.
 */
public enum PlaybackState {
  UNINITIALIZED,

  PLAY,

  STOP,

  PAUSE,

  /**
   * Playback has been completed or reached the end of stream.
   */
  END
}
