package com.ixletor.vstb.exposed.network.process;

import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;

import java.lang.ref.WeakReference;

/**
 * Forwards a process result to the listener, first dropping the process from the factory's active
 * list if the factory is still reachable. The listener is always called, even after the factory is
 * gone.
 */
class ProcessCompletionHandler<ResponseType> implements ProcessResponseListener<ResponseType> {

	private WeakReference<InternalProcessFactory> factoryReference;
	private NetworkRequestProcess process;
	private ProcessResponseListener<ResponseType> listener;

	public ProcessCompletionHandler(WeakReference<InternalProcessFactory> processFactoryReference,
			NetworkRequestProcess process, ProcessResponseListener<ResponseType> listener) {
		this.factoryReference = processFactoryReference;
		this.process = process;
		this.listener = listener;
	}

	@Override
	public void onComplete(ResponseType response) {

		InternalProcessFactory processFactory = factoryReference.get();
		if (processFactory != null) {
			processFactory.activeProcesses.remove(process);
		}

		this.listener.onComplete(response);
	}
}
