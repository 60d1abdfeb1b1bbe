package com.ixletor.vstb.exposed.network.process;

import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;

import java.lang.ref.WeakReference;

/**
 * Forwards a process result to the listener, first dropping an entry from the factory's active
 * list if the factory is still reachable. The listener is always called, even after the factory is
 * gone.
 */
class ProcessCompletionHandler<ResponseType> implements ProcessResponseListener<ResponseType> {

	private WeakReference<InternalProcessFactory> factoryReference;
	private ProcessResponseListener<ResponseType> listener;

	public ProcessCompletionHandler(WeakReference<InternalProcessFactory> processFactoryReference,
			ProcessResponseListener<ResponseType> listener) {
		this.factoryReference = processFactoryReference;
		this.listener = listener;
	}

	@Override
	public void onComplete(ResponseType response) {

		InternalProcessFactory processFactory = factoryReference.get();
		if (processFactory != null) {
			processFactory.activeProcesses.remove(response);
		}

		this.listener.onComplete(response);
	}
}
