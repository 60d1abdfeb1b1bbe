/*
 * Copies the player's new video width and height into the view and has it recompute its video
 * size.
 */
package tv.velrinia.androidbeta.views.view;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
  final TextureVideoView videoView;

  VideoSizeListener(TextureVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    videoView.videoWidth = width;
    videoView.videoHeight = height;
    videoView.updateVideoSize();
  }
}
