/*
 * Runs a login through the plugin factories in turn, feeding each delegate's completion back into
 * the loop so the next factory is tried. The last response delivered is reported through a
 * ProcessCompletionHandler. When no factory supplies a process, a default login request runs
 * instead.
 */
package com.ixletor.vstb.exposed.network.process;

import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class LoginProcessGenerator implements LoginProcess {

	private final WeakReference<InternalProcessFactory> factoryReference;
	private final ProcessResponseListener<LoginProcessResponse> completionHandler;
	private boolean rememberLogin;
	private LoginProcess.LoginProcessType loginType;
	private String credential;

	LoginProcessGenerator(WeakReference<InternalProcessFactory> factoryReference, LoginProcess.LoginProcessType processType,
			String credentials, boolean rememberLogin,
			ProcessResponseListener<LoginProcessResponse> callbacks) {
		this.factoryReference = factoryReference;
		this.rememberLogin = rememberLogin;
		this.loginType = processType;
		this.credential = credentials;

		// Wraps the caller's listener so the final result also removes this generator from the
		// factory's active list.
		this.completionHandler = new ProcessCompletionHandler<LoginProcessResponse>(factoryReference, this, callbacks);
	}

	@Override
	public void initiateProcess() {
		InternalProcessFactory processFactory = factoryReference.get();
		// A private list that tryNextFactory consumes. If the factory has been collected it stays
		// empty and the default request runs.
		List<ProcessFactory> factories = new ArrayList<ProcessFactory>();

		if (processFactory != null) {
			factories.addAll(processFactory.getProcessFactoryList());
			processFactory.activeProcesses.add(this);
		}

		tryNextFactory(factories, null);
	}

	final void tryNextFactory(final List<ProcessFactory> factories, LoginProcessResponse previousResponse) {

		// The loop exits normally only when the list is empty and no response is held. While a
		// response is held, it ends only through one of the returns. Example: with factories [A,
		// B, C], A returns null and B's process answers r; the recursive call then drops C, which
		// returns null, and completes with r.
		while (factories.size() != 0 || previousResponse != null) {

			if (factories.size() == 0) {
				this.completionHandler.onComplete(previousResponse);
				return;
			} else {
				ProcessFactory next = factories.get(0);
				factories.remove(0);

				// Each delegate's answer re-enters this method with the shared, shrunk list, so a
				// later factory's response replaces an earlier one. A null response counts as no
				// response.
				ProcessResponseListener<LoginProcessResponse> localHandler = new ProcessResponseListener<LoginProcessResponse>() {
					@Override
					public void onComplete(LoginProcessResponse response) {
						tryNextFactory(factories, response);
					}
				};

				LoginProcess loginProcess = next.getLoginProcess(loginType, credential, rememberLogin, localHandler);
				if (loginProcess != null) {
					// Returns at once; the loop resumes from localHandler when the delegate
					// answers.
					loginProcess.initiateProcess();
					return;
				} else {
					continue;
				}
			}
		}

		// Return a default implementation
		new DefaultLoginProcessRequest(completionHandler).initiateProcess();
	}

}
