/*
 * Toggles the renderer's debug overlay view on each gesture from the debug gesture overlay. It
 * holds the renderer only weakly, so once the renderer is collected, gestures do nothing.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.vstb.hidden.player.v4.utilities.DebugGestureOverlayView;

import java.lang.ref.WeakReference;

public class PlaybackViewSurfaceRenderer$GestureListener
  implements DebugGestureOverlayView.DebugGestureOverlayViewListener
{
  private final WeakReference<PlaybackViewSurfaceRenderer> rendererReference;
  
  public PlaybackViewSurfaceRenderer$GestureListener(PlaybackViewSurfaceRenderer paramPlaybackViewSurfaceRenderer)
  {
    this.rendererReference = new WeakReference(paramPlaybackViewSurfaceRenderer);
  }
  
  @Override
  public void onGesturePerformed()
  {
    PlaybackViewSurfaceRenderer localPlaybackViewSurfaceRenderer = this.rendererReference.get();
    if (localPlaybackViewSurfaceRenderer != null) {
      // Flips the current state, so two gestures return the overlay to where it started.
      localPlaybackViewSurfaceRenderer.setDebugOverlayViewEnabled(!localPlaybackViewSurfaceRenderer.getDebugOverlayViewEnabled());
    }
  }
}
