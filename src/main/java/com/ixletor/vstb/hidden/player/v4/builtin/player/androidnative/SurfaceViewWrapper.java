/*
 * Hosts a single SurfaceView for video output and keeps it at the video's aspect ratio.
 * setVideoSize stores the video dimensions and requests layout; onMeasure shrinks this container
 * to fit that ratio inside the space it is given, and onLayout centres the surface and records its
 * bounds for getSurfaceOffset. Surface lifecycle callbacks are forwarded to an optional listener,
 * and a surface change also triggers a new layout.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;

public class SurfaceViewWrapper extends ViewGroup implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private SurfaceHolder.Callback surfaceHolderListener;

	private int videoWidth = 0;
	private int videoHeight = 0;

	private int surfaceLeft = 0;
	private int surfaceTop = 0;
	private int surfaceRight = 0;
	private int surfaceBottom = 0;

	@SuppressLint("NewApi")
	public SurfaceViewWrapper(Context context, boolean secure) {
		super(context);
		setClipChildren(true);
		surfaceView = new SurfaceView(context);
		// setSecure needs API 17, so on older levels the secure flag is not applied.
		if (AndroidApiLevelUtils.isApi17()) {
			surfaceView.setSecure(secure);
		}
		addView(surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setSurfaceHolderListener(SurfaceHolder.Callback callback) {
		surfaceHolderListener = callback;
	}

	public SurfaceHolder.Callback getSurfaceHolderListener() {
		return surfaceHolderListener;
	}

	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	/**
	 * The bounds are in this view's coordinates and stay zero until onLayout has run with all
	 * sizes known, because the full-size fallback branch does not update them.
	 */
	public Rect getSurfaceOffset() {
		return new Rect(surfaceLeft, surfaceTop, surfaceRight, surfaceBottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (videoWidth <= 0 || videoHeight <= 0){
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Fits the width first: height = width / (videoWidth / videoHeight). For example, a
		// 1000x1000 space with 1080x1920 video gives 1777, which is too tall, so the height
		// becomes 1000 and the width 1000 * 0.5625 = 562.
		int measureHeight = (int)(width * 1.0f / (videoWidth * 1.0f / (videoHeight * 1.0f)));
		int measureWidth = width;
		if(measureHeight > height){
			measureHeight = height;
			measureWidth = (int) (measureHeight * 1.0f * (videoWidth * 1.0f / (videoHeight * 1.0f)));
			if(measureWidth > width){
				measureWidth = width;
			}
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = videoWidth;
		int height = videoHeight;

		int w = r - l;
		int h = b - t;
		// This check also keeps the divisions below from dividing by a zero video size.
		if (w == 0 || h == 0 || width == 0 || height == 0) {
			// just layout in full screen if we have missing data needed for calculations
			surfaceView.layout(0, 0, w, h);
			return;
		}

		int sw;
		int sh;
		// Comparing cross products avoids floating point: the view is wider than the video when
		// w/h > width/height. For example, a 1920x1200 view with 1280x720 video gives 1382400 >
		// 1536000, which is false, so sh = 720 * 1920 / 1280 = 1080, sw = 1920 and the top offset
		// is (1200 - 1080) / 2 = 60.
		if (w * height > h * width) {
			//  wider
			sw = width * h / height;
			sh = h;
		} else {
			//  taller
			sh = height * w / width;
			sw = w;
		}

		surfaceLeft = (w - sw) / 2;
		surfaceTop = (h - sh) / 2;
		surfaceRight = surfaceLeft + sw;
		surfaceBottom = surfaceTop + sh;
		surfaceView.layout(surfaceLeft, surfaceTop, surfaceRight, surfaceBottom);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (surfaceHolderListener != null) {
			surfaceHolderListener.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (surfaceHolderListener != null) {
			surfaceHolderListener.surfaceChanged(holder, format, width, height);
		}
		// Relayout runs after the listener so the surface bounds are recomputed for the new
		// surface size.
		requestLayout();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (surfaceHolderListener != null) {
			surfaceHolderListener.surfaceDestroyed(holder);
		}
	}
}
