/*
 * Wraps the media authentication request chosen by InternalProcessFactory, passing its
 * configuration setters straight to that delegate. Starting it first runs each configured
 * MediaAuthenticationProcessor's pre-initialization step in order, and the delegate starts only
 * after every step succeeds. A pre-processor error or a 15-second timeout instead sends an error
 * response through a ProcessCompletionHandler. That handler removes this generator from the
 * factory's active list before calling the listener given by the factory.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListenerRequester;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationProcessor;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class MediaAuthenticationProcessGenerator implements MediaAuthenticationRequestProcess {

	// package level visibility to allow removal
	final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> completionHandler;

	private final WeakReference<InternalProcessFactory> factoryReference;
	private final StatisticLoggerUtility statisticLogger;
	private final MediaItem mediaItem;

	/**
	 * Started only after all pre-processors succeed. The factory gave it the same listener this
	 * generator wraps, so its result does not pass through completionHandler.
	 */
	private final MediaAuthenticationRequestProcess delegate;

	public MediaAuthenticationProcessGenerator(WeakReference<InternalProcessFactory> factoryReference,
			MediaItem mediaItem, MediaAuthenticationRequestProcess delegate, StatisticLoggerUtility statisticLogger,
			ProcessResponseListener<MediaAuthenticationRequestProcessResponse> callbacks) {
		this.factoryReference = factoryReference;
		this.mediaItem = mediaItem;
		this.statisticLogger = statisticLogger;
		this.delegate = delegate;
		this.completionHandler = new ProcessCompletionHandler<MediaAuthenticationRequestProcessResponse>(
				factoryReference, this, callbacks);
	}

	@Override
	public void setIgnoreCache(boolean ignoreCachedMediaAuthenticationObject) {
		// Forwarded at once to the delegate; this wrapper keeps no copy.
		delegate.setIgnoreCache(ignoreCachedMediaAuthenticationObject);
	}

	@Override
	public void setAdditionalUrlParameters(Map<String, String> urlParameters) {
		delegate.setAdditionalUrlParameters(urlParameters);
	}

	@Override
	public void setProxyClient(ProxyClient proxyClient) {
		delegate.setProxyClient(proxyClient);
	};

	@Override
	public void initiateProcess() {
		// The begin event goes to the shared logger that the post-processing handle later uses for
		// the complete or failed event.
		statisticLogger.logStatisticEvent("vstb_event_media_authentication_begin",
				"MediaAuthentication Performance Event");

		InternalProcessFactory processFactory = factoryReference.get();
		if (processFactory != null) {
			processFactory.activeProcesses.add(this);
		}

		// Watchdog for the pre-processor phase. After 15 seconds it reports SERVER_ACTION_FAILED
		// through completionHandler, with a response built from the error alone.
		ScheduledFuture<?> future = CoreManager.aCore().getScheduledThreadPool()
				.schedule(new Runnable() {

					@Override
					public void run() {
						CoreManager.aLog().e("Media Authentication Request has Locked up!");
						ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
								.setErrorDescription("Aborted request due to pre-processor timeout! "
										+ "- Check your pre-processor, use callback to notify either success of fail.")
						.build();
						completionHandler
								.onComplete(new DefaultMediaAuthenticationRequestResponse(error));
					}
				}, 15, TimeUnit.SECONDS
						);

		List<MediaAuthenticationProcessor> processors = LibraryManager.getInstance().getConfiguration()
				.getMediaAuthenticationProcessors();

		// Copied into a queue so that consuming it leaves the configured list untouched; the same
		// configured list is read again for post-processing.
		runPreProcessors(new LinkedList<MediaAuthenticationProcessor>(processors), future);
	}

	final void runPreProcessors(final Queue<MediaAuthenticationProcessor> processors,
			final ScheduledFuture<?> future) {
		// The queue is empty either because none were configured or because all succeeded. The
		// watchdog is cancelled before the delegate starts, so the 15 seconds cover pre-processing
		// only.
		if (processors.size() == 0) {
			future.cancel(true);
			delegate.initiateProcess();
		} else {
			// Each pre-processor receives this wrapper, and its success callback recurses with the
			// shortened queue. For [P1, P2], P1 runs, then P2, then the delegate.
			processors.remove().preInitializeMediaAuthenticationRequest(this,
					new FutureListenerRequester<MediaAuthenticationProcessGenerator, Void>(
							this) {
						@Override
						public void onSuccess(MediaAuthenticationProcessGenerator processGenerator, Object target,
								Void result) throws Exception {
							if (processGenerator != null) {
								processGenerator.runPreProcessors(processors, future);
							}
						}

						@Override
						public void onError(MediaAuthenticationProcessGenerator processGenerator, Object target,
								ErrorInfo error) {
							// A null generator makes the callback a no-op. On error the watchdog
							// is cancelled, and the remaining pre-processors and the delegate are
							// skipped.
							if (processGenerator != null) {
								CoreManager.aLog().e("Aborting processoring with error: " + error);
								future.cancel(true);
								processGenerator.completionHandler
								.onComplete(new DefaultMediaAuthenticationRequestResponse(
										error));
							}
						}
					});
		}
	}

}
