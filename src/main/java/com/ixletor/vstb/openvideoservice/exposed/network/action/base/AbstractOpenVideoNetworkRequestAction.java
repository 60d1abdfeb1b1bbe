package com.ixletor.vstb.openvideoservice.exposed.network.action.base;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkResponseListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.cpp.exposed.security.Device;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.OpenVideoNetworkRequest;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base for OpenVideo actions. It builds one request from the configured common parameters plus the
 * subclass's parameters, sends it by GET or POST according to the library startup setting, and
 * routes the outcome to the abstract handlers.
 */
public abstract class AbstractOpenVideoNetworkRequestAction {
	// OV will return system time in millisecond, Android device record timestamp format is second

	private int mActionId = -1;
	private String mActionDescription = "Unknown";
	private int mRequestSequence = -1;

	final private static int InitialRequestSequenceId = 0;
	/**
	 * Shared by all actions of every subclass; it only numbers instances for the log string from
	 * toSimpleString.
	 */
	private static int NextRequestSequenceId = InitialRequestSequenceId;

	final private OpenVideoNetworkRequest mNetworkRequest;
	protected OpenVideoNetworkRequestResponseHandler mResponseHandler;

	/**
	 * Creates an action for the given OpenVideo action id.
	 * 
	 * @param actionId
	 *            The OpenVideo action id.
	 * @param actionDescription
	 *            A readable description of the action.
	 */
	public AbstractOpenVideoNetworkRequestAction(final int actionId, final String actionDescription) {
		// Each new action takes the next number: the first action created is 0, the next 1, and so
		// on.
		mRequestSequence = NextRequestSequenceId++;

		mActionId = actionId;
		mActionDescription = actionDescription;
		mNetworkRequest = new OpenVideoNetworkRequest(actionId);
		mResponseHandler = new OpenVideoNetworkRequestResponseHandler(this);
	}

	public Integer getActionId() {
		return mNetworkRequest.getActionId();
	}

	/**
	 * Sets the timeout for this specific action. The value is used instead of the default http timeout for this one action.
	 * 
	 * @param timeoutMSec
	 *            The timeout in milliseconds for the network operation.
	 */
	public void setTimeout(final int timeoutMSec) {
		mNetworkRequest.setRequestTimeout(timeoutMSec);
	}

	/**
	 * A null value in the configured URL parameters is sent as an empty string, so the key still
	 * goes out with the request.
	 */
	private Map<String, String> addCommonParams(int actionId) {
		final Map<String, String> parameters = new HashMap<String, String>();

		OpenVideoServiceConfiguration config = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
		Map<?, ?> urlParams = config.getUrlParams(actionId);
		for (Map.Entry<?, ?> entry : urlParams.entrySet()) {
			Object value = entry.getValue();
			if (value != null) {
				parameters.put(entry.getKey().toString(), value.toString());
			} else {
				CoreManager.aLog().e("get empty key value, this may be the bug during communicate with OV server.");
				parameters.put(entry.getKey().toString(), "");
			}
		}

		return parameters;
	}

	/**
	 * Initiates the network request with the network access manager to start the request.
	 */
	public void initiateRequest() {
		// Add common params
		final Map<String, String> commonParams = addCommonParams(getActionId());
		// Common parameters are added first and action-specific ones second; a null map from the
		// subclass adds nothing.
		mNetworkRequest.addParameters(commonParams);

		// Add the action specific parameters
		final Map<String, String> params = getActionSpecificParameters();
		if (params != null) {
			mNetworkRequest.addParameters(params);
		}

		// Set the response handler
		mNetworkRequest.setResponseListener(mResponseHandler);

		// A plain-text Content-Type is added only for POST and only when no raw header was set;
		// any existing header suppresses it.
		if (this.usePost()) {
			Map<String, String> rawHeaders = mNetworkRequest.getRawHeaders();
			if (rawHeaders == null || rawHeaders.isEmpty()) {
				mNetworkRequest.addRawHeader("Content-Type", "text/plain");
			}
		}

		// Start the request
		issueNetworkRequest(mNetworkRequest);
	}

	@Override
	public String toString() {
		// Produces "url?a=1&b=2" from the request URL and its parameters, joined in the map's
		// iteration order.
		String result = mNetworkRequest.getUrl() + '?';
		final Map<String, String> map = mNetworkRequest.getParameters();
		if (map != null && !map.isEmpty()) {
			Iterator<String> iter = map.keySet().iterator();
			String key = iter.next();
			result += String.format("%s=%s", key, map.get(key));
			while (iter.hasNext()) {
				key = iter.next();
				result += String.format("&%s=%s", key, map.get(key));
			}
		}

		return String.format("%s, %s", super.toString(), result);
	}

	public String toSimpleString() {
		// For example "id: 5, description: 'Login', sequence: 3".
		return String.format("id: %d, description: '%s', sequence: %d", mActionId, mActionDescription, mRequestSequence);
	}

	/**
	 * @return the parameters specific to this action. Override as necessary.
	 */
	public abstract Map<String, String> getActionSpecificParameters();

	/**
	 * Override to handle the response specifically for the action.
	 * 
	 * @param objectParser
	 *            The response
	 */
	public abstract void handleSuccessfulJsonResponse(final OpenVideoObjectParser objectParser);

	/**
	 * Handles a failed response from the action. This call is made in the case of any open video or network error. Use the objectParser to detect OV errors.
	 * Do not handle errors in the handleSuccessfulJsonResponse method.
	 *
	 * @param objectParser
	 *            The parsed response, or null if none is available
	 * @param error
	 *            The container holding the error representation
	 */
	public abstract void handleFailedJsonResponse(final OpenVideoObjectParser objectParser, final ErrorInfo error);

	/**
	 * The server reports time in milliseconds, as the device takes it. This runs for every
	 * parsed response before its status is checked.
	 */
	final void processOpenVideoResponse(final OpenVideoObjectParser objectParser) {
		long trustedTime = objectParser.getServerTime();

		Device.getInstance().setTrustedTime(trustedTime);
	}

	public boolean usePost() {
		// Read from the startup configuration on every call. initiateRequest and
		// issueNetworkRequest both consult it, so the header choice and the HTTP method follow the
		// same setting.
		return LibraryManager.getInstance().getConfiguration().getStartupParameterBoolean(LibraryConfiguration.StartupKey.USE_HTTP_POST);
	}

	// override it to supply the http post body
	public byte[] getPostData() {
		return null;
	}

	/**
	 * Issues the network request. Override to use a different network request type
	 * 
	 * @param request
	 *            The request to issue
	 */
	protected void issueNetworkRequest(final NetworkRequest request) {
		final INetworkManager networkManager = CoreManager.aCore().getNetworkManager();
		if (usePost()) {
			networkManager.post(request, getPostData());
		} else {
			networkManager.get(request);
		}
	}

	/**
	 * Override to return false to keep the configured OpenVideoServiceActionCompletedListener from being notified.
	 * 
	 * @return true for most cases
	 */
	public boolean shouldNotifyListenerOnCompletion() {
		return true;
	}

	/**
	 * Called early on in the response handler to give action implementations a chance to directly handle the response
	 * 
	 * @return true if the implementation has handled the response itself, in which case the response handler does nothing else; false for the default
	 *         implementation
	 */
	protected boolean handleResponse(final NetworkResponse response) {
		return false;
	}

	/**
	 * Called when the request fails without a parsed response. The default implementation forwards the error to
	 * handleFailedJsonResponse(OpenVideoObjectParser objectParser, final ErrorInfo error) with a null parser.
	 * 
	 * @param error
	 *            The error from the network layer.
	 */
	public void handleFailedRequest(final ErrorInfo error) {
		handleFailedJsonResponse(null, error);
	}

	/**
	 * Turns network callbacks into calls on the owning action. Every outcome ends in exactly one
	 * of the success, failed-JSON or failed-request handlers, unless handleResponse claims the
	 * response.
	 */
	public static class OpenVideoNetworkRequestResponseHandler implements NetworkResponseListener {
		final private AbstractOpenVideoNetworkRequestAction mAction;

		public OpenVideoNetworkRequestResponseHandler(final AbstractOpenVideoNetworkRequestAction action) {
			mAction = action;
		}

		/**
		 * Handles the finished network operation.
		 * 
		 * @see com.ixletor.core.config.exposed.network.NetworkResponseListener#onFinished(com.ixletor.core.config.exposed.network.NetworkRequest,
		 *      com.ixletor.core.config.exposed.network.NetworkResponse)
		 */
		@Override
		public void onFinished(final NetworkRequest request, final NetworkResponse response) {
			CoreManager.aLog().w("Network request finished for action: '%s'", mAction.toSimpleString());

			// A null response or a zero-length body skips parsing and goes straight to the failure
			// branch.
			final byte[] bytes = response != null ? response.getResponseBytes() : null;
			if (bytes != null && bytes.length != 0) {
				// The body is decoded with the platform default charset.
				final String responseAsString = new String(bytes);

				// When the action handles the response itself, no handler is called and the
				// listener is not notified.
				if (!mAction.handleResponse(response)) {
					ErrorInfo error = null;

					OpenVideoObjectParser objectParser = null;
					boolean isJson = OpenVideoObjectParser.isValidJsonObjectString(responseAsString);
					if (isJson) {
						try {
							objectParser = new OpenVideoObjectParser(responseAsString, mAction.getActionId().intValue());
						} catch (final JSONException e) {
							e.printStackTrace();

							// A JSON parse failure leaves the parser null, so this error is
							// reported through handleFailedRequest.
							error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED).setErrorDescription("Failed to parse json response").setException(e)
									.build();
						}

					} else {
						error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED).setErrorDescription("Response is not a json object").build();
					}

					if (objectParser != null) {
						// The trusted time is updated even when the status code below turns out to
						// be an error.
						this.mAction.processOpenVideoResponse(objectParser);

						int status = objectParser.getStatus();
						final OpenVideoServerErrorInfo serverErrorInfo = objectParser.getServerErrorInfo();

						final OpenVideoServerResponseCode code = OpenVideoServerResponseCode.getOVResponseCode(status);
						final String message = code.getDescription();
						final Object[] args = { message, status };

						// Only the success code leaves error null. Unsupported-device and
						// terminated-service codes get their own error codes, and every other
						// status becomes SERVER_ACTION_FAILED with the server error attached.
						switch (code) {
						case QPOV_RESPONSE_SUCCESS:
							break;
						case QPOV_RESPONSE_DEVICE_NOT_SUPPORTED:
							error = new VSTBErrorInfo.Builder(VSTBErrorCode.GENERAL_DEVICE_NOT_SUPPORTED)
									.setErrorDescription("Device is not supported with this action").setInternalError(serverErrorInfo).build();
							break;
						case QPOV_RESPONSE_SERVICE_TERMINATED:
							error = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_APPLICATION_EXPIRED)
									.setErrorDescription("Your service has been terminated and is no longer supported").setInternalError(serverErrorInfo).build();
							break;
						default:
							error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
									.setErrorDescription("The server action failed due to bad server response").setInternalError(serverErrorInfo).build();
							break;
						}

					}

					// Errors that come with a parsed response keep the parser so subclasses can
					// inspect the OV error. By default handleFailedRequest passes a null parser.
					if (error != null) {
						if (objectParser != null) {
							mAction.handleFailedJsonResponse(objectParser, error);
						} else {
							mAction.handleFailedRequest(error);
						}
					} else {
						// Default handling
						mAction.handleSuccessfulJsonResponse(objectParser);

						// The configured listener hears only about successful responses, and only
						// when the action allows it.
						if (mAction.shouldNotifyListenerOnCompletion()) {
							notifyClientOfActionCompletedWithParsedResponse(objectParser);
						}
					}

				}
			} else {
				CoreManager.aLog().e("Failed to get a valid http response.");

				final ErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED).setErrorDescription("Unexpected null or zero-length http response")
						.setInternalError(
								new NetworkErrorInfo.Builder(NetworkErrorCode.UNKNOWN_ERROR).setNetworkRequest(request).setNetworkResponse(response).build()).build();
				mAction.handleFailedRequest(errorInfo);
			}

		}

		/**
		 * Raises the completion event to the listener set in the plugin configuration, with a sanitized copy of the response.
		 * 
		 * @param objectParser
		 *            The parsed response.
		 */
		private void notifyClientOfActionCompletedWithParsedResponse(final OpenVideoObjectParser objectParser) {
			final OpenVideoServiceConfiguration config = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();

			final OpenVideoServiceConfiguration.OpenVideoServiceActionCompletedListener listener = config.getOpenVideoServiceActionCompletedListener();
			if (listener != null) {
				final JSONObject obj = objectParser.getJSONObject();
				JSONObject copy = null;
				try {
					// The response is serialized and parsed again so that removing keys from the
					// copy leaves the parser's own object untouched.
					final String json = obj instanceof JSONObject ? JSONObjectInstrumentation.toString(obj) : obj.toString();
					copy = JSONObjectInstrumentation.init(json);
				} catch (final JSONException e) {
					CoreManager.aLog().e("Failed to make a copy of json object");
				}

				// The listener only ever receives the copy with the sensitive keys removed.
				if (copy != null) {
					removeSensitiveParameters(copy);
					listener.onComplete(mAction.getActionId(), copy);
				} else {
					CoreManager.aLog().e("Unexpected null json object");
				}
			}
		}

		/**
		 * Removes the keys from this object's top level only; a key that is absent is ignored.
		 */
		private void doRemoveSensitiveParameters(final JSONObject object) {
			// Remove the mak element
			object.remove("mak");
			// Remove the challenge script
			object.remove("challengeScript");
			// Remove the system time
			object.remove("systemTime");
			// Remove the DRM token
			object.remove("drmToken");
			// Remove the reporting auth token and the image resizer secret
			object.remove("appReportingAuthToken");
			object.remove("imageResizerSharedSecret");

		}

		/**
		 * Each element in the response payload should have the sensitive information removed
		 * 
		 * @param copy
		 */
		private void removeSensitiveParameters(final JSONObject copy) {

			doRemoveSensitiveParameters(copy);

			// Only the top-level object and the direct object elements of the "payload" array are
			// cleaned; deeper nesting keeps its keys.
			final JSONArray payload = copy.optJSONArray("payload");
			if (payload != null) {
				for (int i = 0; i < payload.length(); ++i) {
					final JSONObject elementObj = payload.optJSONObject(i);
					// Elements that are not objects are skipped
					if (elementObj != null) {
						doRemoveSensitiveParameters(elementObj);
					}
				}
			}
		}

		@Override
		public void onAborted(final NetworkRequest networkRequest) {
			final Object[] args = { mAction, networkRequest };

			// The aborted request is attached as context data so handlers can tell which request
			// was dropped.
			final ErrorInfo errorInfo = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_ABORTED).setErrorDescription("Action Aborted")
					.setContextData("networkRequest", networkRequest).build();
			mAction.handleFailedRequest(errorInfo);
		}

		@Override
		public void onDownloadProgress(final NetworkRequest networkRequest, final int downloaded, final int total) {
		}

		@Override
		public void onError(final NetworkRequest networkRequest, final NetworkErrorInfo errorInfo) {
			final Object[] args = { mAction.toSimpleString(), errorInfo };

			final NetworkStatus status = CoreManager.aNetworkManager().getNetworkStatus();
			NetworkErrorInfo innerError = errorInfo;
			// With no network access the original error is wrapped in an UNAVAILABLE_ERROR, so
			// callers see the cause while the network error is kept as the inner error.
			if (status == NetworkStatus.NO_NETWORK_ACCESS) {
				innerError = new NetworkErrorInfo.Builder(NetworkErrorCode.UNAVAILABLE_ERROR).setErrorDescription("No Network Access Available")
						.setInternalError(errorInfo).build();
			}
			final ErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED).setErrorDescription(
					"Action: '" + mAction.toSimpleString() + "' failed due to networking issue").setInternalError(innerError).build();

			mAction.handleFailedRequest(error);
		}

		@Override
		public void onUploadProgress(final NetworkRequest networkRequest, final int uploaded, final int total) {
		}

	}

}
