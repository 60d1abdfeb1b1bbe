/*
 * Connects a playback controller to the VSTB service binding. The controller is held only weakly,
 * so this listener does not keep it alive. When the service connects, it asks the service's
 * playback manager for a player, passing the controller's handler. When the service disconnects,
 * it posts an error to the controller unless the controller is in the NOT_RUNNING state.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.ServiceListener;
import com.ixletor.vstb.VstbService2;

import java.lang.ref.WeakReference;

class PlaybackController$VstbServiceConnectionListenerImpl
  implements ServiceListener
{
  /**
   * Weak so the service binding does not keep the controller reachable; each callback must allow
   * for get() returning null once the controller is collected.
   */
  private final WeakReference<PlaybackController> controllerReference;
  
  // Accessor constructor used by the enclosing controller
  PlaybackController$VstbServiceConnectionListenerImpl(PlaybackController paramPlaybackController, byte paramByte)
  {
    // The byte argument is ignored; only the controller is kept.
    this(paramPlaybackController);
  }
  
  PlaybackController$VstbServiceConnectionListenerImpl(PlaybackController paramPlaybackController)
  {
    this.controllerReference = new WeakReference(paramPlaybackController);
  }
  
  @Override
  public void onServiceConnected(VstbService2 paramVstbService2)
  {
    PlaybackController localPlaybackController = this.controllerReference.get();
    // If the controller has already been collected, a warning is logged and the service is never
    // asked for a player.
    if (localPlaybackController == null)
    {
      CoreManager.aLog().w("Reference is null");
      return;
    }
    paramVstbService2.getPlaybackManager().requestPlayerForPlaybackController(localPlaybackController.managerControllerHandler);
  }
  
  @Override
  public void onServiceDisconnected()
  {
    PlaybackController localPlaybackController = this.controllerReference.get();
    if (localPlaybackController == null)
    {
      CoreManager.aLog().w("Reference is null");
      return;
    }
    // A disconnect while the controller is NOT_RUNNING is expected, so no error is reported; in
    // any other state it is posted as a PLAYER_UNKNOWN_ERROR.
    if (localPlaybackController.getState() != PlaybackControllerState.NOT_RUNNING)
    {
      PlaybackController.postError(localPlaybackController, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription("Failed to bind VSTB Service.").build());
    }
  }
}
