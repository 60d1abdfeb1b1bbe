package com.ixletor.vstb.hidden.player.v4.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.WeakRunnable;

/**
 *This class will assist in detecting actions on top of the player. The actions are intended to help users
 *debug(such as trigger an action when the players screen is pressed 3 times).
 */
public class DebugGestureOverlayView extends FrameLayout {
	/** Main thread handler for posting tasks to the main thread. */
	static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Counts ACTION_DOWN events since the last reset. Only the posted reset task sets it back to
	 * 0.
	 */
	int tapCount = 0;

	private DebugGestureOverlayViewListener gestureListener;
	private boolean gestureEnabled;


	/**
	 * Non-null only while a reset is posted. A new reset is posted only when this is null, so at
	 * most one is pending at a time.
	 */
	WeakRunnable<DebugGestureOverlayView> pendingClearTask;

	private DebugGestureOverlayView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param listener
	 */
	public DebugGestureOverlayView(Context context, DebugGestureOverlayViewListener listener) {
		this(context);
		tapCount = 0;
		gestureListener = listener;
	}

	/**
	 * Cancels the pending task that resets the tap count.
	 */
	public void clear() {
		mainHandler.removeCallbacks(pendingClearTask);
		pendingClearTask = null;
	}

	/**
	 * @return true if gesture is currently available to be used.
	 */
	public boolean isGestureEnabled() {
		return gestureEnabled;
	}

	/**
	 * Set whether this gesture is available for use on this view.
	 * @param isGestureEnabled
	 */
	public void isGestureEnabled(boolean isGestureEnabled) {
		this.gestureEnabled = isGestureEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, touches get the default FrameLayout handling and taps are not counted.
		if (!isGestureEnabled()) {
			return super.onInterceptTouchEvent(event);
		}
		int action = MotionEventCompat.getActionMasked(event);

		// Only ACTION_DOWN is counted. The method always returns false from here, so child views
		// still receive every event.
		switch (action) {
			case (MotionEvent.ACTION_DOWN):
				tapCount++;

				// Fires only when the count reaches exactly 3. A fourth or later tap in the same
				// window does not fire again.
				if (tapCount == 3) {
					if (gestureListener != null) {
						gestureListener.onGesturePerformed();
					}
				}

				// The 500 ms window starts at the first tap and is not extended by later taps.
				// Three downs within 500 ms of the first one trigger the listener.
				if (this.pendingClearTask == null) {
					this.pendingClearTask = new WeakRunnable<DebugGestureOverlayView>(this) {
						@Override
						public void safeRun(DebugGestureOverlayView notNullReference) {
							mainHandler.removeCallbacks(this);
							if (notNullReference != null) {
								notNullReference.tapCount = 0;
								notNullReference.pendingClearTask = null;
							}
						}
					};

					/*
					 * Reset the tap count on the main thread after the delay.
					 */
					 mainHandler.postDelayed(this.pendingClearTask, 500/* Duration in MS to clear. */);
				}
				break;
			default:
				break;
		}

		//Do not intercept any other events beyond this point.
		return false;
	}


	//Listener for the Gesture occurencs



	/**
	 * Interface for defining who wants to listen on information about the current state using this gesture listener.
	 *
	 */
	public interface DebugGestureOverlayViewListener {
		/**
		 * Triggered when the triple tap has occured. This is called on the main thread.
		 *
		 */
		void onGesturePerformed();
	}
}
