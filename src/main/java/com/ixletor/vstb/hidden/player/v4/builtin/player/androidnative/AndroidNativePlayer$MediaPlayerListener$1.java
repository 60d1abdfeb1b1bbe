package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

class AndroidNativePlayer$MediaPlayerListener$1
  extends AndroidNativePlayer$PlayerRunnable
{
  final AndroidNativePlayer$MediaPlayerListener listener;
  final AndroidNativePlayer player;
  
  /**
   * The first player goes to the base class, and the second is the one acted on in execute.
   */
  AndroidNativePlayer$MediaPlayerListener$1(AndroidNativePlayer$MediaPlayerListener paramMediaPlayerListener, final AndroidNativePlayer paramAndroidNativePlayer, final AndroidNativePlayer paramAndroidNativePlayer2)
  {
    super(paramAndroidNativePlayer, (byte) 0);
    this.listener = paramMediaPlayerListener;
    this.player = paramAndroidNativePlayer2;
  }
  
  public void execute()
    throws Exception
  {
    AndroidNativePlayer.handleCompletion(this.player);
  }
}
