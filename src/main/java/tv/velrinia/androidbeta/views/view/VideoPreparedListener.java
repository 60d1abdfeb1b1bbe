/*
 * Records that the media player is prepared and starts playback if play was requested earlier and
 * is still wanted; the ready callback is notified either way.
 */
package tv.velrinia.androidbeta.views.view;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  final TextureVideoView videoView;

  VideoPreparedListener(TextureVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    videoView.prepared = true;
    if (videoView.playCalled && videoView.shouldPlay) {
      TextureVideoView.log("Player is prepared and play() was called.");
      videoView.play();
    }
    if (videoView.playbackCallback != null)
      videoView.playbackCallback.onVideoReady();
  }
}
