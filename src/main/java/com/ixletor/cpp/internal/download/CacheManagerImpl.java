/*
 * Manages a folder of cached media files whose names come from hashing the remote URL, so each URL
 * maps to one file under the configured storage path. Listing, lookup and purging run their
 * downloader work on the Core handler thread and block the caller until it finishes, while a cache
 * request posts its work and answers later through a listener. Each listed or looked-up item wraps
 * an open MediaDownloader, and a downloader that is not handed out is closed on the spot. A Core
 * with a handler is needed first; without one, getCoreHandler throws.
 */
package com.ixletor.cpp.internal.download;

import android.content.Context;
import android.os.Handler;

import com.ixletor.cpp.exposed.concurrent.SynchronizedThreadJoin;
import com.ixletor.cpp.exposed.core.Configuration;
import com.ixletor.cpp.exposed.core.Configuration.Key;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.cpp.exposed.download.CacheManager;
import com.ixletor.cpp.exposed.download.CachedMediaItem;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.CoreException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheManagerImpl implements CacheManager
{
	private static final String LOG_TAG = "CacheManager";
	private final Context mContext;
	private final Configuration mConfiguration;

	public CacheManagerImpl(Context context, Configuration configuration)
	{
		mContext = context;
		mConfiguration = configuration;

	}

	@Override
	public void purgeAllCachedItems()
	{

		// Throws a validation exception here, before any work, when the Core or its handler is
		// absent.
		Handler coreHandler = getCoreHandler();

		final WeakReference<CacheManagerImpl> reference = new WeakReference<CacheManagerImpl>(this);
		SynchronizedThreadJoin.synchronouslyBlockExecute(coreHandler, new Runnable()
		{
			@Override
			public void run()
			{
				CacheManagerImpl instance = reference.get();
				if (instance != null)
				{
					List<CachedMediaItem> items = instance.getCachedMediaItems();
					for (CachedMediaItem item : items)
					{
						// The listing opened each item's downloader; it is closed before the file goes.
						((CachedMediaItemImpl) item).mMediaDownloader.close();
						File f = new File(item.getLocalUrl());
						f.delete();
					}
				}
			}
		});

	}

	@Override
	public void purgeCachedItem(String remoteUrl)
	{
		// The returned handler is unused; the call only makes this method throw when no Core
		// handler exists, before any file is touched.
		getCoreHandler();

		// Same path rule as the other lookups: storage path, a slash, then the hashed name, for
		// example "<path>/<sha256 of url>.qpmedia".
		final String localPath = mConfiguration.getStringConfiguration(Key.CACHE_MEDIA_STORAGE_PATH) + "/" + CacheNameGenerator.generateLocalCacheName(remoteUrl);

		File downloadFile = new File(localPath);
		if (downloadFile.exists())
		{
			// Only the file is removed; no downloader is opened or closed here.
			downloadFile.delete();
		}
	}

	@Override
	public List<CachedMediaItem> getCachedMediaItems()
	{

		Handler coreHandler = getCoreHandler();

		final List<CachedMediaItem> list = new ArrayList<CachedMediaItem>();

		String parentDirStr = mConfiguration.getStringConfiguration(Key.CACHE_MEDIA_STORAGE_PATH);

		File parentDir = new File(parentDirStr);

		// If the storage path is missing or is not a directory, the empty list is returned.
		if (parentDir.exists() && parentDir.isDirectory())
		{
			// The directory is listed on the calling thread; the downloaders are built on the Core
			// thread below.
			final File[] files = parentDir.listFiles();
			SynchronizedThreadJoin.synchronouslyBlockExecute(coreHandler, new Runnable() {
				@Override
				public void run() {
					for (File f : files)
					{
						if (f.isFile() && f.getName().endsWith(CacheNameGenerator.MEDIA_EXTENSION))
						{

							String name = f.getAbsolutePath();
							MediaDownloader downloader = new MediaDownloader(name);
							CachedMediaItemImpl item = new CachedMediaItemImpl(downloader);

							// An item counts only when its reported size is above zero and its
							// downloader says it holds data; any other file has its downloader
							// closed so nothing stays open.
							if (item.getCachedSize() > 0 && downloader.hasCachedData())
							{
								list.add(item);
							}
							else
							{
								downloader.close();
							}

						}
					}
				}
			});
		}

		// A read-only view is returned; each item inside still wraps an open downloader.
		return Collections.unmodifiableList(list);
	}

	@Override
	public CachedMediaItem getCachedMediaItem(String remoteUrl)
	{
		Handler coreHandler = getCoreHandler();

		final String localPath = mConfiguration.getStringConfiguration(Key.CACHE_MEDIA_STORAGE_PATH) + "/" + CacheNameGenerator.generateLocalCacheName(remoteUrl);
		// This one-slot list carries the result out of the runnable, since a local variable
		// assigned inside it would have to be final.
		final List<CachedMediaItem> list = new ArrayList<CachedMediaItem>();


		// Only hand out the item if its downloader already holds cached data
		SynchronizedThreadJoin.synchronouslyBlockExecute(coreHandler, new Runnable() {
			@Override
			public void run() {
				MediaDownloader downloader = null;
				try
				{
					downloader = new MediaDownloader(localPath);
					// Without cached data the downloader is closed and the method returns null.
					if (downloader.hasCachedData())
					{
						CachedMediaItem item = new CachedMediaItemImpl(downloader);
						list.add(item);
					}
					else
					{
						downloader.close();
						downloader = null;
					}
				}
				catch (Exception e)
				{
					// Any exception also leads to a null result, after closing a downloader that
					// was opened.
					if (downloader != null)
					{
						downloader.close();
					}
				}
			}
		});



		if (list.size() > 0)
		{
			return list.get(0);
		}

		return null;
	}

	@Override
	public void requestCacheMediaItem(final String remoteUrl, final CacheMediaItemListener listener)
	{
		Core core = Core.getInstance();

		final String parentDirStr = mConfiguration.getStringConfiguration(Key.CACHE_MEDIA_STORAGE_PATH);
		final String localPath = parentDirStr + "/" + CacheNameGenerator.generateLocalCacheName(remoteUrl);

		File storageFolder = new File(parentDirStr);

		CoreError error = null;
		// Checks run in order and stop at the first failure: no Core, the path is a file, then the
		// folder cannot be created; mkdirs also builds missing parent folders.
		if(core == null)
		{
			error = new CoreError.Builder(CoreError.Code.INVALID_CORE).setErrorDescription("Core is not initialized").build();
		}
		else if(storageFolder.exists() && !storageFolder.isDirectory())
		{
			error = new CoreError.Builder(CoreError.Code.FILE_IO).setErrorDescription("Root Path" + parentDirStr + " cannot be used to store the files").build();
		}
		else if (!storageFolder.exists() && !storageFolder.mkdirs())
		{
			error = new CoreError.Builder(CoreError.Code.FILE_IO).setErrorDescription("Could not create folder at " + parentDirStr).build();
		}

		if(error != null)
		{
			// Failures are reported on the calling thread before returning, while the success path
			// answers later from the Core thread.
			listener.onCacheItemUnavailable(error);
		}
		else
		{
			initializeMediaDownloader(localPath, remoteUrl, listener);
		}

	}

	private Handler getCoreHandler()
	{
		Core requestCore = Core.getInstance();
		Handler coreHandler = null;

		if (requestCore != null)
		{
			coreHandler = requestCore.getCoreHandler();
		}

		if (coreHandler == null)
		{
			throw CoreException.newCoreValidationException();
		}
		else
		{
			return coreHandler;
		}

	}

	private void initializeMediaDownloader(final String path, final String remoteUrl, final CacheMediaItemListener listener)
	{
		// Core.getInstance() is read again here; the caller has already checked it is not null.
		Handler handler = Core.getInstance().getCoreHandler();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MediaDownloader downloader = null;
				try
				{
					downloader = new MediaDownloader(path);
					// A downloader with no remote URL has no playlist yet at this path, so it
					// fetches one and the listener reports later; one that already has a URL is
					// handed out at once.
					if (downloader.getRemoteUrl() == null)
					{
						downloader.setListener(new PlaylistDownloadListener(downloader, listener));
						downloader.downloadPlaylist(remoteUrl);
					}
					else
					{
						CachedMediaItem item = new CachedMediaItemImpl(downloader);
						listener.onCacheItemReady(item);
					}
				}
				catch (Exception e)
				{
					if (downloader != null)
					{
						downloader.close();
					}
					// Both a failed constructor and a failed playlist request end here with a
					// FILE_IO error.
					CoreError error = new CoreError.Builder(CoreError.Code.FILE_IO).setErrorDescription("Could not instantiate downloader @ " + path).setException(e).build();
					listener.onCacheItemUnavailable(error);
				}

			}
		});

	}


	/**
	 * Bridges playlist download events to the cache listener and holds the downloader until one of
	 * the two outcomes arrives.
	 */
	static class PlaylistDownloadListener extends MediaDownloaderListenerModel
	{

		private final MediaDownloader mMediaDownloader;
		private final CacheMediaItemListener mListener;

		public PlaylistDownloadListener(MediaDownloader downloader, CacheMediaItemListener listener)
		{
			super();
			mMediaDownloader = downloader;
			mListener = listener;
		}

		@Override
		public void onPlaylistDownloaded()
		{
			// Detaches itself first so no further events reach this listener once the item is
			// handed over.
			mMediaDownloader.setListener(null);
			CachedMediaItem item = new CachedMediaItemImpl(mMediaDownloader);
			mListener.onCacheItemReady(item);
		}

		@Override
		public void onPlaylistDownloadFailed(CoreError error)
		{
			mMediaDownloader.setListener(null);
			// On failure the downloader is closed here because no item will own it.
			mMediaDownloader.close();
			mListener.onCacheItemUnavailable(error);
		}

	}
}
