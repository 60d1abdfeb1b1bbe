/*
 * Acts as a single ProcessFactory that fronts a list of plugin factories and returns wrapper
 * processes built over them. Login and media verification return generator objects that query the
 * plugin factories only when they are started. Media authentication picks its delegate at once and
 * falls back to a default request. Each generator gets a weak reference to this factory, which it
 * uses to read a snapshot of the plugin list and to register itself in activeProcesses.
 * ProcessCompletionHandler removes a generator from that list when a completion passes through it.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.hidden.statistic.StatisticLoggerUtility;
import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InternalProcessFactory implements ProcessFactory {

	/**
	 * Plugin factories in the order they were added, and that order decides which plugin is asked
	 * first in every lookup below. The lookups in this document read them only through the
	 * snapshot from getProcessFactoryList.
	 */
	private final List<ProcessFactory> processFactories = new ArrayList<ProcessFactory>();

	// package level visibility so generators can add themselves while processing
	List<NetworkRequestProcess> activeProcesses = Collections
			.synchronizedList(new ArrayList<NetworkRequestProcess>());

	public void addProcessFactory(ProcessFactory processFactory) {
		new StringBuilder().append("Adding Process Factory: ").append(processFactory);
		// Duplicates are not rejected, so a factory added twice is consulted twice.
		this.processFactories.add(processFactory);
	}

	public void removeProcessFactory(ProcessFactory processFactory) {
		new StringBuilder().append("Removing Process Factory: ").append(processFactory);
		// ArrayList.remove drops only the first entry that equals the argument.
		this.processFactories.remove(processFactory);
	}

	public void removeAllProcessFactories() {
		this.processFactories.clear();
	}

	public List<ProcessFactory> getProcessFactoryList() {
		// Returns a fresh copy wrapped read-only, so callers can iterate while factories are later
		// added or removed, and cannot change this factory's list through the result.
		return Collections.unmodifiableList(new ArrayList<ProcessFactory>(this.processFactories));
	}

	@Override
	public LoginProcess getLoginProcess(LoginProcess.LoginProcessType processType, String credentials, boolean isLoginSave,
			ProcessResponseListener<LoginProcessResponse> callbacks) {
		// Nothing is looked up here. LoginProcessGenerator reads the plugin factories only when
		// initiateProcess runs, so factories added in between are included.
		return new LoginProcessGenerator(new WeakReference<InternalProcessFactory>(this), processType, credentials,
				isLoginSave, callbacks);

	}

	@Override
	public MediaAuthenticationRequestProcess getMediaAuthenticationRequestProcess(final MediaAuthenticationRequestProcess.RequestType requestType,
			final MediaItem mediaItem, final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> callbacks) {
		final StatisticLoggerUtility statsLogger = new StatisticLoggerUtility(mediaItem);
		// One logger and one post-processing handle are shared by the delegate and the returned
		// generator. A delegate result, a pre-processor failure and a timeout therefore all reach
		// the same handle, which logs and then runs post-processors or forwards the error to
		// callbacks.
		final ProcessResponseListener<MediaAuthenticationRequestProcessResponse> completionHandler = new MediaAuthenticationPostProcessorHandle(
				statsLogger, callbacks);

		MediaAuthenticationRequestProcess delegateProcess = null;
		List<ProcessFactory> processFactoryList = this.getProcessFactoryList();

		new StringBuilder().append("Requesting Media Authentication Process for: ").append(mediaItem).append(" from: ")
				.append(processFactoryList);

		// The first non-null answer wins. With factories [A, B], where A returns null and B
		// returns a process, B's process is used and the loop stops.
		for (ProcessFactory processFactory : processFactoryList) {
			delegateProcess = processFactory.getMediaAuthenticationRequestProcess(requestType, mediaItem,
					completionHandler);
			if (delegateProcess != null) {
				break;
			}
		}

		// Reached when the list is empty or every factory declined.
		if (delegateProcess == null) {
			CoreManager.aLog().w("No Media Authentication Request Process found - using default");
			delegateProcess = new DefaultMediaAuthenticationRequest(requestType, mediaItem, completionHandler);
		}

		new StringBuilder().append("Initiating Media Authentication Request: ")
				.append("\n\t MediaItem: ").append(mediaItem)
				.append("\n\t MediaContainer ").append(mediaItem.getMediaContainerDescriptor())
				.append("\n\t Process Class: ").append(delegateProcess.getClass().getName());

		return new MediaAuthenticationProcessGenerator(new WeakReference<InternalProcessFactory>(this), mediaItem,
				delegateProcess, statsLogger, completionHandler);
	}

	@Override
	public MediaVerificationProcess getMediaVerificationProcess(final MediaVerificationProcess.RequestType requestType,
			final ProcessResponseListener<MediaVerificationProcessResponse> callbacks) {
		// As with login, the plugin verification processes are gathered only when the generator is
		// started.
		return new MediaVerificationProcessGenerator(new WeakReference<InternalProcessFactory>(this), requestType,
				callbacks);
	}

	@Override
	public void removeMediaItemRecords(MediaItem mediaItem) {
		// Iterates a snapshot, so a factory removed during the loop is still notified this time.
		for ( ProcessFactory processFactory : this.getProcessFactoryList() ) {
			processFactory.removeMediaItemRecords(mediaItem);
		}
	}

}
