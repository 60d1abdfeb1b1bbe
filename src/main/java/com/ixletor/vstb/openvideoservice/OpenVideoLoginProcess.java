/*
 * Runs a login as a chain of asynchronous network actions and reports a single
 * LoginProcessResponse to the listener. initiateProcess resets the shared state and then picks a
 * path. The offline path checks the stored device session and the list of earlier users and
 * completes at once. Otherwise it uses enhanced login when configured, or else an optional version
 * check followed by a handshake and then a login with the handshake challenge. Each callback
 * reaches the process through a WeakReference, and loginResponse and upgradeAttempted are shared
 * across the steps. A successful online login stores "userId:serverUrl" and the device session,
 * which are what a later offline login checks.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.HandshakeActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess.LoginProcessType;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

import java.lang.ref.WeakReference;
import java.util.List;

public final class OpenVideoLoginProcess implements LoginProcess {

	/*
	 * User specific parameters
	 */
	private LoginProcessType type;
	/**
	 * Passed to both the enhanced login and the plain login action factories.
	 */
	boolean existingUser;
	/**
	 * Combined with the configured server URL to key the offline-login list, e.g. user u1 on
	 * server URL S gives "u1:S".
	 */
	String userId;

	/*
	 * Response information
	 */
	ProcessResponseListener<LoginProcessResponse> listener;

	/*
	 * Internal process tracking
	 */
	LoginProcessResponseImpl loginResponse;
	/**
	 * Allows one retry after SERVER_ACTION_FAILED. It is set when the retry starts, and
	 * initiateProcess clears it so every run gets its own single retry.
	 */
	boolean upgradeAttempted = false;

	public OpenVideoLoginProcess(LoginProcessType type, String userId, boolean existingUser,
			ProcessResponseListener<LoginProcessResponse> listener) {

		// The listener is the only way a result is reported, so a null listener fails at
		// construction instead of later inside a callback.
		if (listener == null) {
			throw new AssertionError();
		}

		this.existingUser = existingUser;
		this.listener = listener;
		this.type = type;
		this.userId = userId;
	}


	@Override
	public void initiateProcess() {
		
		
		// A new response object on each run keeps an earlier run's version check, handshake or
		// error out of this run's result.
		loginResponse = new LoginProcessResponseImpl();
		upgradeAttempted = false;


		// The offline branch makes no network call and calls the listener before initiateProcess
		// returns.
		if (type == LoginProcessType.OFFLINE){ 
			ErrorInfo error = null;
			DeviceSessionLoginResponse deviceSessionLoginResponse = null;
			// Without a stored device session there is nothing to log in with, so the result is
			// LIBRARY_INVALID_ASSOCIATION.
			if (new OpenVideoSettings().getLastDeviceSession() == null) {
				error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION)
				.setErrorDescription("Unable to associate offline without a device session. Must login at least once to acquire a deviceSession for offline use.")
				.build();	
			}
			else {
				// Offline login is allowed only for a "userId:serverUrl" entry that an earlier
				// online login on the same server added. The same user on a different server URL
				// does not match.
				List<String> loggedInList = new OpenVideoSettings().getPreviousLoggedInUsers();
				if (loggedInList.size() != 0 && loggedInList.contains(userId + ":" +
						OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration()
						.getServerUrl())) {
					error = null;
				} else {
					error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION)
					.setErrorDescription("Unable to associate a new user in offline mode. Must be online for the first time. " + userId)
					.build();
				}
			}
			
			if (error == null){
				// The response carries only the stored session; its other three constructor
				// arguments are null.
				JsonDeviceSession deviceSession = new OpenVideoSettings().getLastDeviceSession();
                deviceSessionLoginResponse = new DeviceSessionLoginResponse(null, null, null, deviceSession);
			}

			// Both branches deliver the same loginResponse object; on failure only its error is
			// set.
			if (error == null) {
				loginResponse.setLoginResponse(deviceSessionLoginResponse);
				listener.onComplete(loginResponse);
			} else {
				loginResponse.setError(error);
				listener.onComplete(loginResponse);
			}

		} else {
			// When both flags are set, enhanced login wins and the separate version check is
			// skipped.
			if (OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration()
					.getStartupParameterBoolean(OpenVideoServiceConfiguration.StartupKey.USE_ENHANCED_LOGIN)) {
				startEnhancedLogin();
			} else if (OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration()
					.getStartupParameterBoolean(OpenVideoServiceConfiguration.StartupKey.REQUIRE_VERSION_CHECK)) {

				// If the process has been collected before the version check returns, the callback
				// does nothing and the listener is never called.
				WeakReference<OpenVideoLoginProcess> reference = new WeakReference<OpenVideoLoginProcess>(this);
				ActionResponseListener<VersionCheckActionResponse> versionCheckListener = new ActionResponseListener<VersionCheckActionResponse>() {

					@Override
					public void onComplete(VersionCheckActionResponse response) {

						OpenVideoLoginProcess manager = reference.get();
						if (null != manager) {

							// The version check response is stored even when it failed, so the
							// listener sees it next to the error.
							manager.loginResponse.setVersionCheckResponse(response);

							ErrorInfo error = response.getError();
							if (error == null) {

								VersionUpgradeInformation upgradeInformation = response
										.getUpgradeProperties();
								// Only a MANDATORY upgrade policy stops the login. A null upgrade
								// info or any other policy goes on to the handshake.
								if (upgradeInformation != null
										&& upgradeInformation.getUpgradePolicy() == VersionUpgradeInformation.UpgradePolicy.MANDATORY) {
									error = new VSTBErrorInfo.Builder(
											VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
											.setErrorDescription("Mandatory Upgrade Required")
											.setContextData("upgrade", upgradeInformation)
											.build();
								}
							}

							if (error != null) {
								manager.loginResponse.setError(error);
								manager.listener.onComplete(manager.loginResponse);
							} else {
								manager.startHandshake();
							}
						}
					}
				};

				// The request is asynchronous; the rest of this path continues in
				// versionCheckListener.
				OpenVideoServicePlugin.getRegisteredPlugin()
						.getActionFactory()
						.getVersionCheckAction(versionCheckListener)
						.initiateRequest();

			} else {
				// Without version check or enhanced login, the online path starts directly with
				// the handshake.
				startHandshake();
			}
		}
	}

	/*
	 * Tasks
	 */
	void startEnhancedLogin() {

		// One enhanced request returns both an optional version check result and a login result.
		// The version check is judged first, and a blocking outcome ends the process before the
		// login part is read.
		WeakReference<OpenVideoLoginProcess> reference = new WeakReference<OpenVideoLoginProcess>(this);
		ActionResponseListener<EnhancedLoginActionResponse> enhancedLoginListener = new ActionResponseListener<EnhancedLoginActionResponse>() {

			@Override
			public void onComplete(EnhancedLoginActionResponse response) {
				OpenVideoLoginProcess manager = reference.get();
				if (null != manager) {

					VersionCheckActionResponse versionCheckResponse = response.getVersionCheckResponse();
					// When the response has no version check, that check is skipped and only the
					// login part is judged.
					if (versionCheckResponse != null) {

						manager.loginResponse.setVersionCheckResponse(versionCheckResponse);

						ErrorInfo error = versionCheckResponse.getError();
						if (error == null) {

							VersionUpgradeInformation upgradeInformation = versionCheckResponse.getUpgradeProperties();
							if (upgradeInformation != null && upgradeInformation.getUpgradePolicy() == VersionUpgradeInformation.UpgradePolicy.MANDATORY) {
								error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_UPGRADE_REQUIRED)
								.setErrorDescription("Mandatory Upgrade Required")
								.setContextData("upgrade", upgradeInformation)
								.build();
							}
						}

						if (error != null) {
							manager.loginResponse.setError(error);
							manager.listener.onComplete(manager.loginResponse);
							// The return stops the login part from also calling the listener.
							return;
						}
					}

					LoginActionResponse loginActionResponse = response.getLoginActionResponse();
					// An enhanced response without a login part is reported as
					// SERVER_ACTION_FAILED.
					if (loginActionResponse == null) {
						ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
						.setErrorDescription("The enhanced login should contain login response")
						.build();

						manager.loginResponse.setError(error);
						manager.listener.onComplete(manager.loginResponse);
					} else {
						ErrorInfo error = loginActionResponse.getError();

						if (error != null) {
							// The first SERVER_ACTION_FAILED reissues the whole enhanced login
							// once. A second one, or any other error code, is reported.
							if (error.getErrorCode() == VSTBErrorCode.SERVER_ACTION_FAILED.getErrorCode() && !manager.upgradeAttempted) {
								manager.upgradeAttempted = true;
								// This builds a fresh request and listener; loginResponse keeps
								// any version check response already stored.
								startEnhancedLogin();
							} else {
								manager.loginResponse.setError(error);
								manager.listener.onComplete(manager.loginResponse);
							}
						} else {
							manager.loginResponse.setLoginResponse(loginActionResponse);

		                    final String userName =  manager.userId;


		                    // Add the current user to the list of logged in. So next time user tries to go Offline
		                    // it will allow it.
		                    final OpenVideoSettings openVideoSettings = new OpenVideoSettings();
		                    // The entry is added only if absent, so repeated logins leave no
		                    // duplicates. The whole list is then written back, together with the
		                    // device session that the offline branch later reads.
		                    List<String> loggedInList = openVideoSettings.getPreviousLoggedInUsers();

		                    final String newUserName = userName + ":" +
		                            OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration
		                            ().getServerUrl();
		                    if (!loggedInList.contains(newUserName)){
		                        loggedInList.add(newUserName);
		                    }
		                    openVideoSettings.setPreviousLoggedInUsers(loggedInList);
		                    // Keep the device session for later offline logins
		                    new OpenVideoSettings().setLastDeviceSession
		                            ((JsonDeviceSession)loginActionResponse.getDeviceSession());


							// Settings are written before the listener is told, so an offline
							// login started from the listener already sees this user.
							manager.listener.onComplete(manager.loginResponse);
						}
					}
				}
			}
		};

		// existingUser chooses the kind of enhanced request that the action factory builds.
		OpenVideoServicePlugin.getRegisteredPlugin()
		.getActionFactory()
		.getEnhancedLoginAction(existingUser, enhancedLoginListener)
		.initiateRequest();
	}

	void startHandshake() {

		// The handshake gets the challenge that the login request needs. A handshake error ends
		// the process with no retry.
		WeakReference<OpenVideoLoginProcess> reference = new WeakReference<OpenVideoLoginProcess>(this);
		ActionResponseListener<HandshakeActionResponse> listener = new ActionResponseListener<HandshakeActionResponse>() {

			@Override
			public void onComplete(HandshakeActionResponse response) {

				OpenVideoLoginProcess manager = reference.get();
				if (null != manager) {

					ErrorInfo error = response.getError();
					if (error != null) {
						manager.loginResponse.setError(error);
						manager.listener.onComplete(manager.loginResponse);
					} else {
						manager.loginResponse.setHandshakeResponse(response);
						// The handshake response is kept in the result, and its challenge drives
						// the login step.
						manager.startLogin(response.getChallenge());
					}
				}
			}
		};

		OpenVideoServicePlugin.getRegisteredPlugin()
		.getActionFactory()
		.getHandshakeAction(listener)
		.initiateRequest();
	}

	void startLogin(String currentChallenge) {

		// The login uses the given challenge. On the first SERVER_ACTION_FAILED it can recover
		// from the device session that the failed response returned.
		WeakReference<OpenVideoLoginProcess> reference = new WeakReference<OpenVideoLoginProcess>(this);
		ActionResponseListener<LoginActionResponse> listener = new ActionResponseListener<LoginActionResponse>() {

			@Override
			public void onComplete(LoginActionResponse response) {
				OpenVideoLoginProcess manager = reference.get();
				if (null != manager) {

					ErrorInfo error = response.getError();
					if (error != null) {
						// A retry needs a device session in the failed response; without one the
						// error is reported even on the first failure.
						if (error.getErrorCode() == VSTBErrorCode.SERVER_ACTION_FAILED.getErrorCode() && !manager.upgradeAttempted) {
							JsonDeviceSession session = (JsonDeviceSession)response.getDeviceSession();
							if (session == null) {
								manager.loginResponse.setError(error);
								manager.listener.onComplete(manager.loginResponse);
							} else {
								manager.upgradeAttempted = true;
								// A challenge script in the session is used directly for a second
								// login. Without one, a new handshake fetches a challenge. Either
								// way upgradeAttempted is already set, so the next
								// SERVER_ACTION_FAILED is final.
								String challenge = session.getChallengeScript();
								if (challenge == null) {
									manager.startHandshake();
								} else {
									manager.startLogin(challenge);
								}
							}
						} else {

							manager.loginResponse.setError(error);
							manager.listener.onComplete(manager.loginResponse);
						}
					} else {
						// This is the same bookkeeping as after an enhanced login: the
						// "userId:serverUrl" entry is added once and the device session is stored
						// before the listener is called.
						manager.loginResponse.setLoginResponse(response);

	                    final String userName =  manager.userId;


	                    // Add the current user to the list of logged in. So next time user tries to go Offline
	                    // it will allow it.
	                    final OpenVideoSettings openVideoSettings = new OpenVideoSettings();
	                    List<String> loggedInList = openVideoSettings.getPreviousLoggedInUsers();

	                    final String newUserName = userName + ":" +
	                            OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration
	                            ().getServerUrl();
	                    if (!loggedInList.contains(newUserName)){
	                        loggedInList.add(newUserName);
	                    }
	                    openVideoSettings.setPreviousLoggedInUsers(loggedInList);
	                    // Keep the device session for later offline logins
	                    new OpenVideoSettings().setLastDeviceSession
	                            ((JsonDeviceSession)response.getDeviceSession());


						
						manager.listener.onComplete(manager.loginResponse);
					}
				}
			}
		};

		// The challenge is either the handshake's or the one taken from a failed login's session.
		OpenVideoServicePlugin.getRegisteredPlugin()
		.getActionFactory()
		.getLoginAction(existingUser, currentChallenge, listener)
		.initiateRequest();
	}
}
