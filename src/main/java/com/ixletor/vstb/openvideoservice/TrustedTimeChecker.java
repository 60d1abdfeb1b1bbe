/*
 * Sends one login request whose JSON reply holds a "versionCheck" section and a "login" section.
 * handleResponse cuts out each section and gives it to a dispatcher that reuses the existing
 * version check and login parsing without another request. The login section is parsed only inside
 * the version check callback, and both results are joined into an EnhancedLoginResponse for the
 * listener. Request parameters always include access token values, plus location values when a
 * runtime roaming flag is on. clearStoredSession both selects the request type and clears stored
 * identifiers and rights data just before sending.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.EnhancedLoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.LoginActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.VersionCheckActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrustedTimeChecker extends AbstractOpenVideoNetworkRequestAction implements EnhancedLoginAction {

	private boolean clearStoredSession;
	ActionResponseListener<EnhancedLoginActionResponse> listener;

	public TrustedTimeChecker(boolean clearStoredSession,
			ActionResponseListener<EnhancedLoginActionResponse> listener) {
		// The request type is computed twice from the same inputs; a value of 322 names the action
		// "Enhanced Existing Login", and any other value names it "Enhanced Login".
		super(RequestParameters.getRequestType(clearStoredSession, true),
					RequestParameters.getRequestType(clearStoredSession, true) == 322
						? "Enhanced Existing Login"
						: "Enhanced Login");

		this.clearStoredSession = clearStoredSession;
		this.listener = listener;
	}

	@Override
	public Map<String, String> getActionSpecificParameters() {

		Map<String, String> params = new HashMap<String, String>();

		OpenVideoServiceConfiguration config = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
		// Location parameters are added only when ROAMING_CHECK_ON_LOGIN is set. The server-side
		// check flag then decides whether the country code form is used.
		if (config.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_ON_LOGIN)) {
			boolean useCountryCode = config.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.ROAMING_CHECK_USE_SERVER_SIDE_CHECK, false);
			params.putAll(RequestParameters.getLocationParameters(useCountryCode));
		}

		// Access token values are put last, so on a key clash they overwrite the location values.
		params.putAll(RequestParameters.getAccessTokenParameters());
		return params;
	}

	@Override
	protected boolean handleResponse(final NetworkResponse response) {


		// A missing section or a body that is not valid JSON gives null here, and that null is
		// passed on to the dispatcher.
		NetworkResponse versionCheckJsonResponse = extractJsonSection(response, "versionCheck");
		WeakReference<TrustedTimeChecker> reference = new WeakReference<TrustedTimeChecker>(this);
		VersionCheckResponseDispatcher versionCheckDispatcher = new VersionCheckResponseDispatcher(
				new ActionResponseListener<VersionCheckActionResponse>() {

					@Override
					public void onComplete(final VersionCheckActionResponse versionCheckActionResponse) {

						TrustedTimeChecker manager = reference.get();
						if (null != manager) {

							// The login section is cut from the same captured response only after
							// the version check result exists, because the combined response needs
							// both.
							NetworkResponse loginJsonResponse = extractJsonSection(response, "login");
							WeakReference<TrustedTimeChecker> reference = new WeakReference<TrustedTimeChecker>(manager);
							LoginResponseDispatcher loginDispatcher = new LoginResponseDispatcher(
									new ActionResponseListener<LoginActionResponse>() {

										@Override
										public void onComplete(LoginActionResponse loginActionResponse) {

											TrustedTimeChecker manager = reference.get();
											if (null != manager) {

												// The version check result comes from the enclosing
												// callback, so the two results are joined without
												// any shared field.
												EnhancedLoginResponse enhancedLoginResponse = new EnhancedLoginResponse(manager, versionCheckActionResponse, loginActionResponse);
												if (manager.listener != null) {
													manager.listener.onComplete(enhancedLoginResponse);
												}
											}
										}
									});

							loginDispatcher.dispatchResponse(loginJsonResponse);
						}
					}
				});
		
		// Version check parsing starts the chain; the listener is reached only if its callback
		// runs and then the login callback runs.
		versionCheckDispatcher.dispatchResponse(versionCheckJsonResponse);
		

		return true; // deliver only when both responses have been received and
						// processed
	}

	/**
	 * This is left empty because the result reaches the listener through the dispatchers in
	 * handleResponse.
	 */
	@Override
	public void handleSuccessfulJsonResponse(OpenVideoObjectParser parsedResponse) {

	}

	/**
	 * This is left empty as well; failures arrive as errors inside the dispatched version check
	 * and login responses.
	 */
	@Override
	public void handleFailedJsonResponse(OpenVideoObjectParser parsedObject, ErrorInfo networkErrorInfo) {

	}

	@Override
	protected void issueNetworkRequest(NetworkRequest request) {

		// When a fresh session is requested, the stored quickplay ID, rights object and rights
		// token are cleared before the request goes out.
		if (clearStoredSession) {
			new OpenVideoSettings().setQuickplayId(null);
			new OpenVideoSettings().setLatestRightsObject(null);
			new OpenVideoSettings().setRightsToken(null);
		}

		// For action ID 301 the subscriberId parameter is removed from the outgoing request.
		if (getActionId() == 301) {
			request.removeParameter("subscriberId");
		}

		super.issueNetworkRequest(request);
	}

	/*
	 * Utility to extract a JSON section from the main response
	 */
	static NetworkResponse extractJsonSection(NetworkResponse base, String key) {

		try {
			// The bytes are decoded with the platform default charset, and the section below is
			// re-encoded the same way.
			byte[] responseBytes = base.getResponseBytes();
			JSONObject json = new JSONObject(new String(responseBytes));
			// optJSONObject gives null when the key is absent or its value is not an object, and
			// the method then returns null.
			json = json.optJSONObject(key);

			if (json != null) {
				// The new response copies the headers, request, response code, network error info
				// and duration from the full response, so the parsers see the same status.
				return (new NetworkResponse.Builder()).setHeaders(base.getHeaders())
						.setResponseBytes(json.toString().getBytes()) // Only the extracted section
						.setRequest(base.getRequest())
						.setResponseCode(base.getResponseCode())
						.setNetworkErrorInfo(base.getNetworkErrorInfo())
						.setDuration(base.getDuration()).build();
				
				
			}
		} catch (JSONException e) {
			// A parse failure is only logged as a warning; the method then returns null like a
			// missing section.
			CoreManager.aLog().w("Meet exception when parsing the response of enhanced login, exception=" + e);
		}

		return null;
	}

}
