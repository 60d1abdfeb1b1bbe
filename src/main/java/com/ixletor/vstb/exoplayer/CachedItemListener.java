/*
 * Relays events from a core cached media item to the DownloaderTaskPluginListener of a
 * CachedMediaDownloadTask. That listener is read from the task's listener field at the moment each
 * event arrives. The task is held only weakly, so once it has been collected each event just logs
 * a warning. Stop and failure both map to onNotActive: a stop passes null, and a failure passes a
 * built error info.
 */
package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo$Builder;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.cpp.exposed.download.CachedMediaItemListener;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.vstb.plugin.error.cpp.PluginDownloaderCppCoreErrorInfo;

import java.lang.ref.WeakReference;

@SuppressWarnings("ConstantConditions")
final class CachedItemListener implements CachedMediaItemListener
{
	/**
	 * Weak, so a cached item that holds this listener does not by itself keep the task reachable.
	 */
	private final WeakReference<CachedMediaDownloadTask> reference;

	public CachedItemListener(WeakReference<CachedMediaDownloadTask> reference)
	{
		this.reference = reference;
	}

	@Override
	public void onDownloadDeleted()
	{
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onCancelled();
		else CoreManager.aLog().w("Enclosing reference is null");
	}

	@Override
	public void onDownloadStarted()
	{
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onActive();
		else CoreManager.aLog().w("Enclosing reference is null");
	}

	@Override
	public void onDownloadStopped()
	{
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onNotActive(null);
		else CoreManager.aLog().w("Enclosing reference is null");
	}

	@Override
	public void onDownloadCompleted()
	{
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onComplete();
		else CoreManager.aLog().w("Enclosing reference is null");
	}

	@Override
	public void onDownloadFailed(CoreError error)
	{
		// Logged before the reference check, so a failure is recorded even when the task is
		// already gone.
		CoreManager.aLog().e("Failed:" + error);
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onNotActive(new PluginDownloaderCppCoreErrorInfo$Builder(error).build());
		else CoreManager.aLog().w("Enclosing reference is null");
	}

	@Override
	public void onDownloadProgressUpdated(float progress)
	{
		CachedMediaDownloadTask enclosingInstance = reference.get();
		if(enclosingInstance != null)
			enclosingInstance.listener.onProgressUpdated(enclosingInstance.getCachedBytes(), progress);
		else CoreManager.aLog().w("Enclosing reference is null");
	}

}
