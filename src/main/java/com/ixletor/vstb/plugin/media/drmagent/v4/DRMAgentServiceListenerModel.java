/*
 * Relays DRM agent events to every registered DRMAgentServiceListener. The class is both a
 * listener and a listener registry, so one instance can be handed to the agent as its single
 * callback while many consumers subscribe to it. Each callback wraps its fan-out in an anonymous
 * Runnable and passes it to the inherited post method. Parameters are declared final because that
 * Runnable captures them.
 */
package com.ixletor.vstb.plugin.media.drmagent.v4;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginStatusInterface;

public class DRMAgentServiceListenerModel extends ListenerModel<DRMAgentServiceListener> implements DRMAgentServiceListener
{
	@Override
	public void onDrmAgentLicenseRequestStarted()
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				// getListeners() is read when the runnable runs, not when the event is posted, so
				// a listener added or removed in between follows that later registry state; every
				// method below repeats this pattern.
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentLicenseRequestStarted();
				}
			}
		});
	}

	@Override
	public void onDrmAgentLicenseAcquired(final MediaCacheItemPluginStatusInterface status)
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentLicenseAcquired(status);
				}
			}
		});
	}

	@Override
	public void onDrmAgentLicenseFailed(final PluginAgentErrorInfo error)
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentLicenseFailed(error);
				}
			}
		});
	}
	
	@Override
	public void onDrmAgentOpened(final Object agent)
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentOpened(agent);
				}
			}
		});
	}

	@Override
	public void onDrmAgentClosed()
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentClosed();
				}
			}
		});
	}

	@Override
	public void onDrmAgentFailed(final PluginAgentErrorInfo error)
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentFailed(error);
				}
			}
		});
	}
	
	@Override
	public void onDrmAgentReloadRequired()
	{
		post(new Runnable()
		{
			
			@Override
			public void run()
			{
				for(DRMAgentServiceListener listener : getListeners())
				{
					listener.onDrmAgentReloadRequired();
				}
			}
		});
	}
}
