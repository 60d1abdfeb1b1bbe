package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

class AndroidNativePlayer$MediaPlayerListener$2
  extends AndroidNativePlayer$PlayerRunnable
{
  final AndroidNativePlayer$MediaPlayerListener listener;
  final AndroidNativePlayer player;
  final int width;
  final int height;
  
  AndroidNativePlayer$MediaPlayerListener$2(AndroidNativePlayer$MediaPlayerListener paramMediaPlayerListener, final AndroidNativePlayer paramAndroidNativePlayer, final AndroidNativePlayer paramAndroidNativePlayer2, final int paramInt1, final int paramInt2)
  {
    super(paramAndroidNativePlayer, (byte) 0);
    this.listener = paramMediaPlayerListener;
    this.player = paramAndroidNativePlayer2;
    this.width = paramInt1;
    this.height = paramInt2;
  }
  
  /**
   * A size reported while no surface view is attached is dropped, not kept for later.
   */
  public void execute()
    throws Exception
  {
    if (this.player.surfaceView != null) {
      this.player.surfaceView.setVideoSize(this.width, this.height);
    }
  }
}
