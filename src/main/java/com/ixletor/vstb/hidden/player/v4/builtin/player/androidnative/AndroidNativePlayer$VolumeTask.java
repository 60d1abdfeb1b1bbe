/*
 * Sets the player's media player volume and passes any exception, together with the volume and the
 * reportErrors flag, to the player's handleSetVolumeException instead of throwing.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

class AndroidNativePlayer$VolumeTask
  extends AndroidNativePlayer$PlayerRunnable
{
  final AndroidNativePlayer player;
  final float volume;
  final boolean reportErrors;
  
  AndroidNativePlayer$VolumeTask(AndroidNativePlayer paramAndroidNativePlayer, AndroidNativePlayer paramAndroidNativePlayer2, final float paramFloat, final boolean paramBoolean)
  {
    super(paramAndroidNativePlayer2, (byte) 0);
    this.player = paramAndroidNativePlayer;
    this.volume = paramFloat;
    this.reportErrors = paramBoolean;
  }
  
  public void execute()
  {
    try
    {
      this.player.mediaPlayer.setVolume(this.volume);
    }
    catch (Exception localException)
    {
      // The exception is not rethrown, so execute returns normally after the handler runs unless
      // the handler itself throws.
      this.player.handleSetVolumeException(this.volume, this.reportErrors, localException);
    }
  }
}
