package com.ixletor.vstb.hidden.player.v4;

class PlaybackManager$13$1
  implements Runnable
{
  PlaybackManager$13$1(PlayerSwapInitializationListener owner) {
      this.owner = owner;
  }
  final PlayerSwapInitializationListener owner;

  @Override
  public void run()
  {
    PlaybackManagerControllerHandler controllerHandler = this.owner.associator.getControllerHandler();
    // The refresh is reported only when the item holds a media authentication object; the manager
    // call below runs either way.
    if (this.owner.associator.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject() != null)
      controllerHandler.notifyMediaAuthenticationRefreshComplete();
    PlaybackManager.prepareDrmAgent(this.owner.manager, this.owner.associator);
  }
}
