/*
 * Marks playback of a TextureVideoView as ended when the media player finishes, logs it, and tells
 * the playback callback if one is set.
 */
package tv.velrinia.androidbeta.views.view;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
  final TextureVideoView videoView;

  VideoCompletionListener(TextureVideoView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    videoView.playbackState = PlaybackState.END;
    TextureVideoView.log("Video has ended.");
    if (videoView.playbackCallback != null)
      videoView.playbackCallback.onVideoCompleted();
  }
}
