/*
 * Provides a SurfaceHolder over a Surface that the caller supplies, instead of one owned by a
 * SurfaceView. It keeps its own frame edges and pixel format, passes canvas locking on to the
 * surface, and relays lifecycle events to the registered callbacks through an inner listener
 * model. Callers raise those events themselves: setSurface reports that a surface was destroyed or
 * created, and setSurfaceChanged reports a new size and format.
 */
package com.ixletor.vstb.exposed.player.v4.utilities;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixletor.core.config.exposed.ListenerModel;

public class DummySurfaceHolder implements SurfaceHolder
{
	/**
	 * Forwards each SurfaceHolder.Callback event to every listener returned by getListeners,
	 * passing along whatever holder the caller gives.
	 */
	private class SurfaceCallbackListenerModel extends ListenerModel<SurfaceHolder.Callback> implements SurfaceHolder.Callback
	{		
		final DummySurfaceHolder holder;
		private SurfaceCallbackListenerModel(DummySurfaceHolder holder)
		{
			this.holder = holder;
		}
		
		
		public void surfaceCreated(SurfaceHolder holder)
		{
			for(SurfaceHolder.Callback listener : getListeners())
				listener.surfaceCreated(holder);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			for(SurfaceHolder.Callback listener : getListeners())
				listener.surfaceChanged(holder, format, width, height);
		}

		
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			for(SurfaceHolder.Callback listener : getListeners())
				listener.surfaceDestroyed(holder);			
		}
		
	}
	
	/**
	 * The edges start at zero, so the frame is 0x0 until a frame or a size is set; both
	 * constructors set format to RGBA_8888.
	 */
	private int left = 0, top = 0, right = 0, bottom = 0, format;
	private SurfaceCallbackListenerModel listenerModel = new SurfaceCallbackListenerModel(this);
	
	@SuppressWarnings("deprecation")
	public DummySurfaceHolder(android.view.Surface surface)
	{
		this(surface, new Rect(0,0,0,0));
	}
	
	@SuppressWarnings("deprecation")
	public DummySurfaceHolder(Surface surface, Rect surfaceFrame)
	{
		// Storing the surface here does not notify anyone; only setSurface sends surfaceCreated.
		this.surface = surface;
		left = surfaceFrame.left;
		top = surfaceFrame.top;
		right = surfaceFrame.right;
		bottom = surfaceFrame.bottom;
		format = android.graphics.PixelFormat.RGBA_8888;
	}
	
	@Override
	public void addCallback(Callback callback)
	{
		listenerModel.addListener(callback);
	}

	/**
	 * Always false, because creation is reported only through setSurface.
	 */
	@Override
	public boolean isCreating()
	{
		return false;
	}

	@Override
	public Canvas lockCanvas()
	{
		return lockCanvas(getSurfaceFrame());
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Canvas lockCanvas(Rect dirty)
	{
		// With no surface attached this returns null, so callers must check the canvas before
		// drawing on it.
		if(surface != null)
			return surface.lockCanvas(dirty);
		return null;
	}
	
	@Override
	public void removeCallback(Callback callback)
	{
		listenerModel.removeListener(callback);
	}

	/**
	 * Size, format, type and screen-on requests are ignored; size and format change only through
	 * setSurfaceChanged.
	 */
	@Override
	public void setFixedSize(int width, int height)
	{}
	
	@Override
	public void setFormat(int format)
	{}
	
	@Override
	public void setKeepScreenOn(boolean screenOn)
	{}
	
	@Override
	public void setSizeFromLayout()
	{}
	
	@Override
	public void setType(int type)
	{}
	
	@Override
	public void unlockCanvasAndPost(Canvas canvas)
	{
		if(surface != null)
			surface.unlockCanvasAndPost(canvas);
	}

	@Override
	public Rect getSurfaceFrame()
	{
		// A new Rect is built on each call, so callers can change the result without changing the
		// stored edges.
		return new Rect(left, top, right, bottom);
	}

private Surface surface = null;
	
	@Override
	public Surface getSurface()
	{
		return surface;
	}
	
	public void setSurface(Surface newHolder)
	{
		// The old surface's destruction is reported before the field is replaced, so getSurface
		// still returns the old surface during surfaceDestroyed.
		if (surface != null)
			listenerModel.surfaceDestroyed(this);
		
		surface = newHolder;
		
		if (surface != null)
		{
			// surfaceCreated comes before surfaceChanged, which carries the stored format and
			// frame size; passing null sends only the destroyed event.
			listenerModel.surfaceCreated(this);
			listenerModel.surfaceChanged(this, format, getSurfaceFrame().width(), getSurfaceFrame().height());
		}
	}
	
	public void setSurfaceChanged(int format, int width, int height)
	{
		this.format = format;
		// The width and height are measured from the kept left and top edges, so the stored frame
		// has the same size that listeners are given.
		right = left + width;
		bottom = top + height;
		// Listeners are notified even when no surface is attached.
		listenerModel.surfaceChanged(this, this.format, width, height);
	}
}
