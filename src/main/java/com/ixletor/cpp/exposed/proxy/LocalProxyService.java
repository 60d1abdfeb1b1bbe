package com.ixletor.cpp.exposed.proxy;

import android.os.Handler;

import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.download.CachedMediaItem.CacheStatus;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.CoreException;
import com.ixletor.cpp.internal.proxy.LocalContentServer;

import java.lang.ref.WeakReference;

/**
 * The LocalProxyService provides users with a simple way to play back cached media items within the Android Media Player.
 * <p>
 * Users can leverage this service by <ol><li>Initializing this with a CachedMediaItem </li>
 * <li>Initializing the Media Player setDataSource(Context, Uri) call with the value from {@link com.ixletor.cpp.exposed.proxy.LocalProxyServiceListener#onServiceStartSuccess(String)}</li>
 * <li> Calling Media Player start </li> </ol>
 *
 */
public class LocalProxyService
{


	/**
	 * The constructor guarantees that this item always has CacheStatus.COMPLETE.
	 */
	@SuppressWarnings("unused")
	final CachedMediaItem mCachedMediaItem;
	@SuppressWarnings("unused")
	private LocalProxyServiceListener mListener;
	LocalContentServer mContentServer;

	public LocalProxyService(CachedMediaItem item)
	{
		// Only fully cached items are accepted. Any other status throws here, before a service
		// exists.
		if(item.getCacheStatus() != CacheStatus.COMPLETE)
		{
			throw new CoreException("Progressive Download is not currently supported");
		}
		mCachedMediaItem = item;
	}

	public void setListener(LocalProxyServiceListener listener)
	{
		mListener = listener;
	}

	/**
	 * @return current listener, null if it does not exist
	 */
	public LocalProxyServiceListener getListener()
	{
		return mListener;
	}

	/**
	 * Returns the CachedMediaItem associated with this LocalProxyService
	 *
	 * @return {@link com.ixletor.cpp.exposed.download.CachedMediaItem}
	 */
	public CachedMediaItem getCachedMediaItem()
	{
		return mCachedMediaItem;
	}
	/**
	 * Starts the Local Proxy Service and will return the LocalContentServer URL for Media Player to use.
	 */
	public void start()
	{
		CoreException.validateCore();

		Handler handler = Core.getInstance().getCoreHandler();

		// The posted task holds only a weak reference. If the service is collected before the task
		// runs, nothing happens and no listener is called.
		final WeakReference<LocalProxyService> reference = new WeakReference<LocalProxyService>(this);

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				LocalProxyService instance = reference.get();
				if (instance != null)
				{
					// A second start reports an UNAVAILABLE_RESOURCE failure and keeps the running
					// server rather than replacing it.
					if(instance.mContentServer != null)
					{
						notifyStartedError(new CoreError.Builder(CoreError.Code.UNAVAILABLE_RESOURCE).setErrorDescription("Local Server already started").build());
					}
					else
					{
						try
						{
							// The field is assigned before start() runs. If start() throws, the
							// half-built server is stopped, closed and cleared, so a later start
							// builds a fresh one.
							instance.mContentServer = new LocalContentServer(instance.mCachedMediaItem.getLocalUrl());

							instance.mContentServer.start();

							String localUrl = instance.mContentServer.getLocalUrl();
							notifyStarted(localUrl);
						}
						catch (Exception e)
						{
							LocalContentServer server = instance.mContentServer;
							instance.mContentServer = null;
							if (server != null)
							{
								try
								{
									server.stop();
									server.close();
								}
								catch (Exception ignored)
								{
								}
							}
							notifyStartedError(new CoreError.Builder(CoreError.Code.UNKNOWN).setErrorDescription("Failed to start due to exception").setException(e).build());
						}
					}
				}
			}
		});
	}
	/**
	 * Stops the Local Proxy Service
	 */
	public void stop()
	{
		CoreException.validateCore();

		Handler handler = Core.getInstance().getCoreHandler();

		final WeakReference<LocalProxyService> reference = new WeakReference<LocalProxyService>(this);

		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				LocalProxyService instance = reference.get();
				if (instance != null)
				{
					// Stopping with no server still calls onServiceStopped, with an
					// INVALID_RESOURCE error. A successful stop passes null.
					if(instance.mContentServer == null)
					{
						notifyStopped(new CoreError.Builder(CoreError.Code.INVALID_RESOURCE).setErrorDescription("No Server started").build());
					}
					else
					{
						// The server is stopped, then closed, then cleared, so the next start
						// builds a fresh one.
						instance.mContentServer.stop();
						instance.mContentServer.close();
						instance.mContentServer = null;
						notifyStopped(null);
					}
				}
			}
		});
	}

	/**
	 * These notifications run on the core handler thread. With no listener set, the event is
	 * dropped.
	 */
	final void notifyStarted(String url)
	{
		if(mListener != null)
		{
			mListener.onServiceStartSuccess(url);
		}
	}

	final void notifyStartedError(CoreError error)
	{
		if(mListener != null)
		{
			mListener.onServiceStartFailed(error);
		}
	}

	final void notifyStopped(CoreError error)
	{
		if(mListener != null)
		{
			mListener.onServiceStopped(error);
		}
	}
}
