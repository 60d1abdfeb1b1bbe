/*
 * Receives the raw media authentication result and, when it carries no error, runs the configured
 * MediaAuthenticationProcessor list one at a time. Each processor gets the object the previous one
 * produced. A 15-second watchdog on the core scheduled thread pool races the chain, and whichever
 * side wins the ScheduledFuture cancel delivers the one result to the listener. Failures from the
 * request, a processor or the watchdog are logged as failed statistic events before being
 * forwarded.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListenerRequester;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationProcessor;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class MediaAuthenticationPostProcessorHandle implements
		ProcessResponseListener<MediaAuthenticationRequestProcessResponse> {

	/**
	 * Receives the final response, either post-processed or failed.
	 */
	final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener;
	final StatisticLoggerUtility statisticLogger;

	public MediaAuthenticationPostProcessorHandle(StatisticLoggerUtility statisticLogger,
			ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener) {
		this.listener = listener;
		this.statisticLogger = statisticLogger;
	}

	@Override
	public void onComplete(final MediaAuthenticationRequestProcessResponse response) {

		// Only successful responses are post-processed. An error skips both the processors and the
		// watchdog.
		if (response.getError() == null) {
			List<MediaAuthenticationProcessor> processors = LibraryManager.getInstance().getConfiguration()
					.getMediaAuthenticationProcessors();

			// If the chain has not finished within 15 seconds, this task reports a
			// SERVER_ACTION_FAILED error that keeps the original response's authentication process
			// listener.
			ScheduledFuture<?> future = CoreManager.aCore().getScheduledThreadPool()
					.schedule(new Runnable() {

						@Override
						public void run() {
							CoreManager.aLog().e("Media Authentication Request has Locked up!");
							ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
									.setErrorDescription("Aborted request due to post-processor timeout! "
											+ "- Check your post-processor, use callback to notify either success of fail.")
							.build();

							DefaultMediaAuthenticationRequestResponse mediaResponse = new DefaultMediaAuthenticationRequestResponse(
									error, response.getAuthenticationProcessListener());

							statisticLogger.logStatisticEvent("vstb_event_media_authentication_failed",
									"MediaAuthentication Failed Performance Event", mediaResponse.getError());
							listener.onComplete(mediaResponse);
						}
					}, 15, TimeUnit.SECONDS);

			// The configured list is copied into a queue so that consuming it leaves the
			// configuration untouched. The chain starts from the token in the raw response.
			runPostProcessors(response, response.getMediaAuthenticationToken(), new LinkedList<MediaAuthenticationProcessor>(processors), future);
		} else {
			statisticLogger.logStatisticEvent("vstb_event_media_authentication_failed",
					"MediaAuthentication Failed Performance Event", response.getError());
			this.listener.onComplete(response);
		}
	}

	final void runPostProcessors(final MediaAuthenticationRequestProcessResponse response,
			final MediaAuthenticationObject authenticationObject, final Queue<MediaAuthenticationProcessor> processors,
			final ScheduledFuture<?> future) {
		// The watchdog has fired or the chain was cancelled, so a late processor callback is
		// dropped here.
		if (future.isDone()) {
			return;
		}
		if (processors.size() == 0) {
			// cancel returns false when the watchdog has already run or is running. In that case
			// the watchdog delivers the error, and this branch must not answer a second time.
			if (!future.cancel(true)) {
				return;
			}
			// With an empty processor list, this object is the raw response's token unchanged.
			final DefaultMediaAuthenticationRequestResponse mediaResponse = new DefaultMediaAuthenticationRequestResponse(
					authenticationObject, response.getAuthenticationProcessListener());

			statisticLogger.logStatisticEvent("vstb_event_media_authentication_complete",
					"MediaAuthentication Performance Event");

			listener.onComplete(mediaResponse);
		} else {
			// remove takes the head, so processors run in configuration order. With [P1, P2], P1
			// gets the raw token, P2 gets P1's result, and the response carries P2's result.
			MediaAuthenticationProcessor processor = processors.remove();
			processor.finalizeMediaAuthenticationRequest(response, authenticationObject,
					new FutureListenerRequester<MediaAuthenticationPostProcessorHandle, MediaAuthenticationObject>(
							new WeakReference<MediaAuthenticationPostProcessorHandle>(this)) {
						@Override
						public void onSuccess(MediaAuthenticationPostProcessorHandle processorHandle, Object target,
								MediaAuthenticationObject resultObject) throws Exception {
							if (processorHandle != null) {
								processorHandle.runPostProcessors(response, resultObject, processors, future);
							}
						}

						@Override
						public void onError(MediaAuthenticationPostProcessorHandle processorHandle, Object target,
								ErrorInfo error) {
							if (processorHandle != null) {
								CoreManager.aLog().e("Aborting processoring with error: " + error);
								// Same race rule as the completion branch: only the side that wins
								// the cancel reports.
								if (!future.cancel(true)) {
									return;
								}
								MediaAuthenticationRequestProcessResponse mediaResponse = new DefaultMediaAuthenticationRequestResponse(
										error, response.getAuthenticationProcessListener());

								processorHandle.statisticLogger.logStatisticEvent(
										"vstb_event_media_authentication_failed",
										"MediaAuthentication Failed Performance Event", mediaResponse.getError());
								processorHandle.listener.onComplete(mediaResponse);
							}
						}
					});
		}
	}

}
