/*
 * A black FrameLayout that hosts a full-size rendering group and, when debug overlays are wanted,
 * a gesture overlay containing a debug overlay view. Overlays are created only when the flag is
 * set. By default that is in debug builds or on emulators. Each debug setter logs a warning and
 * returns when its view is absent, and each getter then reports false. The surface holder is
 * supplied from outside and is only stored, apart from clearSurface resetting its format.
 * clearSurface also turns both debug features off.
 */
package com.ixletor.vstb.exposed.player.v4;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.BuildDefinitions;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference;
import com.ixletor.vstb.hidden.player.v4.utilities.DebugGestureOverlayView;
import com.ixletor.vstb.hidden.player.v4.utilities.DebugOverlayView;

public class PlaybackViewSurfaceRenderer
  extends FrameLayout
{
  /**
   * Field initializers run before the three-argument constructor's body continues, so this
   * listener already exists when the gesture overlay is built.
   */
  private final DebugGestureOverlayView.DebugGestureOverlayViewListener gestureListener = new PlaybackViewSurfaceRenderer$GestureListener(this);
  private PlaybackControllerInternalReference controllerReference;
  private DebugGestureOverlayView gestureOverlayView;
  private DebugOverlayView debugOverlayView;
  private ViewGroup renderingViewGroup;
  private SurfaceHolder surfaceHolder;
  
  private PlaybackViewSurfaceRenderer(Context context)
  {
    super(context);
    setBackgroundColor(Color.BLACK);
  }
  
  protected PlaybackViewSurfaceRenderer(Context context, PlaybackControllerInternalReference controllerReference)
  {
    // Debug overlays default to on only for debug builds or emulator hardware.
    this(context, controllerReference, BuildDefinitions.isDebugBuild() || CoreManager.aCore().getDeviceInfo().getHardwareInfo().isEmulator());
  }
  
  protected PlaybackViewSurfaceRenderer(Context context, PlaybackControllerInternalReference controllerReference, boolean debugOverlays)
  {
    this(context);
    this.controllerReference = controllerReference;
    this.renderingViewGroup = new FrameLayout(context);
    this.renderingViewGroup.setVisibility(View.VISIBLE);
    this.renderingViewGroup.setBackgroundColor(Color.BLACK);
    this.renderingViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Added first so that, in FrameLayout's drawing order, the overlays added later sit above the
    // video.
    addView(this.renderingViewGroup);
    if (debugOverlays)
    {
      this.gestureOverlayView = new DebugGestureOverlayView(getContext(), getGestureOverlayViewListener());
      this.gestureOverlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      addView(this.gestureOverlayView);
      this.debugOverlayView = new DebugOverlayView(getContext(), this.controllerReference);
      // The debug view is a child of the gesture overlay, so it exists only when the gesture
      // overlay does.
      this.gestureOverlayView.addView(this.debugOverlayView);
      setDebugOverlayGestureEnabled(true);
      setDebugOverlayViewEnabled(true);
    }
  }
  
  protected ViewGroup getRenderingViewGroup()
  {
    return this.renderingViewGroup;
  }
  
  public void setSurfaceHolder(SurfaceHolder paramSurfaceHolder)
  {
    this.surfaceHolder = paramSurfaceHolder;
  }
  
  public SurfaceHolder getSurfaceHolder()
  {
    return this.surfaceHolder;
  }
  
  public void clearSurface()
  {
    // Switching the pixel format back and forth forces the surface to be recreated
    if (this.surfaceHolder != null)
    {
      this.surfaceHolder.setFormat(-2);
      this.surfaceHolder.setFormat(-1);
    }
    // Both debug features are switched off after clearing, so gestures cannot toggle the overlay
    // back until gestures are enabled again.
    setDebugOverlayGestureEnabled(false);
    setDebugOverlayViewEnabled(false);
  }
  
  public boolean shouldSetSecureSurface()
  {
    // Boolean.parseBoolean yields true only for "true", ignoring case; a missing parameter (null)
    // or any other text gives false.
    return Boolean.parseBoolean(LibraryManager.getInstance().getConfiguration().getStartupParameter(LibraryConfiguration.StartupKey.ANDROID_REQUIRE_SECURE_SURFACE));
  }
  
  public void setDebugOverlayButtonOnClickListener(View.OnClickListener paramOnClickListener)
  {
    if (this.debugOverlayView == null)
    {
      CoreManager.aLog().w("Debug Overlay not allowing in Release version");
      return;
    }
    this.debugOverlayView.setDebugButtonOnClickListener(paramOnClickListener);
  }
  
  public void setDebugOverlayViewEnabled(boolean debugOverlays)
  {
    if (this.debugOverlayView == null)
    {
      CoreManager.aLog().w("Debug Overlay not allowing in Release version");
      return;
    }
    this.debugOverlayView.setViewEnabled(debugOverlays);
  }
  
  public boolean getDebugOverlayViewEnabled()
  {
    // False when no debug overlay was created, which is also what the gesture toggle reads.
    return (this.debugOverlayView != null) && (this.debugOverlayView.isViewEnabled());
  }
  
  protected DebugGestureOverlayView.DebugGestureOverlayViewListener getGestureOverlayViewListener()
  {
    return this.gestureListener;
  }
  
  public void setDebugOverlayGestureEnabled(boolean debugOverlays)
  {
    if (this.gestureOverlayView == null)
    {
      CoreManager.aLog().w("Gesture not allowing in Release version");
      return;
    }
    this.gestureOverlayView.isGestureEnabled(debugOverlays);
  }
  
  public boolean getDebugOverlayGestureEnabled()
  {
    return (this.gestureOverlayView != null) && (this.gestureOverlayView.isGestureEnabled());
  }
  
  public void setRendererVisibility(int visibility)
  {
    // renderingViewGroup is set by the three-argument constructor, which both protected
    // constructors reach, so it is non-null for any instance they build.
    this.renderingViewGroup.setVisibility(visibility);
  }
}
