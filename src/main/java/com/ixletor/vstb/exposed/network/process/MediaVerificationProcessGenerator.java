/*
 * Runs media verification across the plugin factories and merges their answers into one response.
 * initiateProcess asks each plugin factory for a process with this object as its listener, queues
 * the non-null ones and starts them one at a time. Each onComplete appends that process's expired,
 * updated and failed item lists to a shared ResponseBuilder and then starts the next. The chain
 * ends with one built response when the queue is empty or a response has carried an error.
 */
package com.ixletor.vstb.exposed.network.process;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaVerificationProcessGenerator implements ProcessResponseListener<MediaVerificationProcessResponse>,
		MediaVerificationProcess {

	/**
	 * Filled in initiateProcess in plugin factory order and drained by processNext.
	 */
	private final Queue<MediaVerificationProcess> processes = new LinkedList<MediaVerificationProcess>();
	/**
	 * Set by cancel and checked only in processNext. A process already running still has its
	 * result merged, but nothing further starts and no completion is sent.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private final ProcessResponseListener<MediaVerificationProcessResponse> completionHandler;
	private final DefaultMediaVerificationProcessRequestResponse.ResponseBuilder responseBuilder;
	private final WeakReference<InternalProcessFactory> factoryReference;
	private final MediaVerificationProcess.RequestType requestType;

	public MediaVerificationProcessGenerator(WeakReference<InternalProcessFactory> processFactoryReference,
			MediaVerificationProcess.RequestType requestType, ProcessResponseListener<MediaVerificationProcessResponse> callbacks) {
		this.factoryReference = processFactoryReference;
		this.requestType = requestType;
		this.completionHandler = new ProcessCompletionHandler<MediaVerificationProcessResponse>(
				processFactoryReference, this, callbacks);
		this.responseBuilder = new DefaultMediaVerificationProcessRequestResponse.ResponseBuilder(requestType);
	}

	@Override
	public void initiateProcess() {

		InternalProcessFactory processFactory = factoryReference.get();
		// If the factory was collected, the queue stays empty and processNext completes at once
		// with an empty response.
		if (processFactory != null) {
			for (ProcessFactory factory : processFactory.getProcessFactoryList()) {
				MediaVerificationProcess request = factory.getMediaVerificationProcess(this.requestType, this);
				if (request != null) {
					this.processes.add(request);
				}
			}

			processFactory.activeProcesses.add(this);
		}

		this.processNext();
	}

	private void processNext() {
		if (cancelled.get()) {
			return;
		}

		MediaVerificationProcess nextProcess = this.processes.poll();

		// A stored error stops the chain even when processes remain. With [A, B, C], if B reports
		// an error, C never starts and the response carries A's and B's lists plus B's error.
		if (nextProcess != null && responseBuilder.getError() == null) {
			nextProcess.initiateProcess();
		} else {
			completionHandler.onComplete(responseBuilder.build());
		}
	}

	@Override
	public void onComplete(MediaVerificationProcessResponse response) {

		// Combine Expired Lists
		List<MediaCacheItem> source = responseBuilder.getExpiredMediaItemList();
		List<MediaCacheItem> target = response.getExpiredMediaItemList();

		// Null lists on either side count as empty. Builder expired [x] plus response expired [y,
		// z] gives [x, y, z] in arrival order.
		source = source != null ? source : new ArrayList<MediaCacheItem>();
		if (target != null) {
			source.addAll(target);
		}

		responseBuilder.setExpiredMediaItemList(source);

		// Combine Updated Lists
		source = responseBuilder.getUpdatedMediaItemList();
		target = response.getUpdatedMediaItemList();

		source = source != null ? source : new ArrayList<MediaCacheItem>();
		if (target != null) {
			source.addAll(target);
		}

		responseBuilder.setUpdatedMediaItemList(source);

		// Combine Failed Lists
		List<Pair<MediaCacheItem, ErrorInfo>> sourceFailed = responseBuilder.getFailedItemList();
		List<Pair<MediaCacheItem, ErrorInfo>> targetFailed = response.getFailedMediaItemList();

		sourceFailed = sourceFailed != null ? sourceFailed : new ArrayList<Pair<MediaCacheItem, ErrorInfo>>();
		if (targetFailed != null) {
			sourceFailed.addAll(targetFailed);
		}

		responseBuilder.setFailedItemList(sourceFailed);

		// Store Error, if any
		if (response.getError() != null) {
			responseBuilder.setError(response.getError());
		}

		// Process Next Request in Queue
		this.processNext();
	}

	@Override
	public void cancel() {
		// Does not stop the plugin process that is running. It only keeps processNext from
		// starting another process or completing.
		this.cancelled.set(true);
	}

}
