/*
 * Translates errors reported by player, downloader and agent plugins into VSTBErrorCode values and
 * wraps them in a parcelable ErrorInfo. A plugin error enters through one of the Builder
 * constructors. That constructor runs one of three static switch mappers to choose a code, passes
 * the code to the generic builder, and then records the original plugin error as the internal
 * error. createInstance builds the object from the builder's stored code under one fixed domain
 * string. CREATOR rebuilds instances from a Parcel through the superclass parcel constructor.
 */
package com.ixletor.vstb.exposed.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * The VSTB family of {@link ErrorInfo}. Plugin player, downloader and agent errors are mapped
 * onto a {@link VSTBErrorCode} by the {@link Builder}.
 *
 */
public class VSTBErrorInfo extends ErrorInfo {

	public static final String UPGRADE_CONTEXT_KEY = "upgrade";
	public static final String PLUGIN_CONTEXT_KEY = "pluginInterface";
	public static final String PLUGINS_CONTEXT_KEY = "pluginInterfaces";
	public static final String FAILED_MEDIA_ITEMS_CONTEXT_KEY = "failedMediaItems";
	public static final String SECURITY_FAILURES_CONTEXT_KEY = "securityFailures";
	public static final String SECURITY_FAILURES_BLACKLIST_KEY = "blacklistedApps";
	public static final String SECURITY_FAILURES_WHITELIST_KEY = "whitelistedApps";

	/**
	 * Starts from GENERAL_UNKNOWN_ERROR, so the default branch and any plugin code not listed keep
	 * that value. Several plugin codes share one result, so the mapping cannot be reversed and the
	 * Builder keeps the original error alongside it. The switch is over an enum, so a null plugin
	 * code throws NullPointerException before any case is tried.
	 */
	private static VSTBErrorCode playerErrorCode(PluginPlayerErrorInfo pluginPlayerErrorInfo) {
		VSTBErrorCode errorCode = VSTBErrorCode.GENERAL_UNKNOWN_ERROR;
		switch(pluginPlayerErrorInfo.getPluginPlayerErrorCode()) {
		case PLUGIN_PLAYER_UNKNOWN_ERROR:
			errorCode = VSTBErrorCode.PLAYER_UNKNOWN_ERROR;
			break;

		case PLUGIN_PLAYER_NOT_SUPPORTED:
			errorCode = VSTBErrorCode.PLUGIN_NOT_FOUND;
			break;
			
		case PLUGIN_PLAYER_PLUGIN_INITIALIZATION_ERROR:
			errorCode = VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE;
			break;
			
		case PLUGIN_PLAYER_INVALID_PARAM_ERROR:
			errorCode = VSTBErrorCode.GENERAL_INVALID_PARAM_ERROR;
			break;
			
		case PLUGIN_PLAYER_BUFFER_EXHAUSTED:
			errorCode = VSTBErrorCode.PLAYER_TIMEOUT;
			break;
			
		case PLUGIN_PLAYER_OUTPUT_VIOLATION_ERROR:
			errorCode = VSTBErrorCode.PLAYER_POLICY_VIOLATION_OUTPUT;
			break;
			
		case PLUGIN_PLAYER_SECURITY_VIOLATION_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_NOT_SECURE;
			break;
			
		case PLUGIN_PLAYER_INVALID_SYSTEM_TIME:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_TIME_NOT_TRUSTED;
			break;
			
		// Invalid content and unsupported content are not told apart here: both become
		// MEDIA_FORMAT_NOT_SUPPORTED.
		case PLUGIN_PLAYER_INVALID_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_FORMAT_NOT_SUPPORTED;
			break;
			
		case PLUGIN_PLAYER_NOT_SUPPORTED_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_FORMAT_NOT_SUPPORTED;
			break;
			
		case PLUGIN_PLAYER_MISSING_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_NOT_FOUND;
			break;
			
		case PLUGIN_PLAYER_VSTB_FORCED_SHUTDOWN:
			errorCode = VSTBErrorCode.PLAYER_MAX_PLAYER_COUNT_REACHED;
			break;
			
		case PLUGIN_PLAYER_INTERNAL_OS_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_INTERNAL_OS_ERROR;
			break;

			
		default:
			break;
		
		}
		return errorCode;
		
	}
	
	/**
	 * Uses the same fallback pattern as the player mapper. Several download failures collapse into
	 * few codes. Manifest, corrupt and invalid-content errors all yield MEDIA_INVALID. For
	 * example, PLUGIN_DOWNLOADER_DOWNLOAD_CORRUPT_ERROR returns MEDIA_INVALID.
	 */
	private static VSTBErrorCode downloaderErrorCode(PluginDownloaderErrorInfo pluginDownloaderErrorInfo) {
		VSTBErrorCode errorCode = VSTBErrorCode.GENERAL_UNKNOWN_ERROR;
		switch(pluginDownloaderErrorInfo.getPluginDownloaderErrorCode()) {
		
		case PLUGIN_DOWNLOADER_UNKNOWN_ERROR:
			errorCode = VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR;
			break;
		
		case PLUGIN_DOWNLOADER_NOT_SUPPORTED:
			errorCode = VSTBErrorCode.PLUGIN_NOT_FOUND;
			break;
			
		case PLUGIN_DOWNLOADER_PLUGIN_INITIALIZATION_ERROR:
			errorCode = VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE;
			break;
			
		case PLUGIN_DOWNLOADER_INVALID_PARAM:
			errorCode = VSTBErrorCode.GENERAL_INVALID_PARAM_ERROR;
			break;
			
		case PLUGIN_DOWNLOADER_INVALID_CONTENT_ERROR:
			errorCode = VSTBErrorCode.MEDIA_INVALID;
			break;
			
		case PLUGIN_DOWNLOADER_NOT_SUPPORTED_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_FORMAT_NOT_SUPPORTED;
			break;
			
		case PLUGIN_DOWNLOADER_MISSING_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_NOT_FOUND;
			break;
			
		case PLUGIN_DOWNLOADER_INSUFFICIENT_SPACE_ERROR:
			errorCode = VSTBErrorCode.DOWNLOAD_INSUFFICIENT_SPACE;
			break;
		
		case PLUGIN_DOWNLOADER_DOWNLOAD_MANIFEST_ERROR:
			errorCode = VSTBErrorCode.MEDIA_INVALID;
			break;
			
		case PLUGIN_DOWNLOADER_DOWNLOAD_CORRUPT_ERROR:
			errorCode = VSTBErrorCode.MEDIA_INVALID;
			break;

		// A chunk failure shares DOWNLOAD_UNKNOWN_ERROR with the plugin's own unknown error.
		case PLUGIN_DOWNLOADER_DOWNLOAD_CHUNK_ERROR:
			errorCode = VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR;
			break;

		case PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_FAILURE_ERROR:
			errorCode = VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED;
			break;

		case PLUGIN_DOWNLOADER_DOWNLOAD_LICENSE_EXPIRED:
			errorCode = VSTBErrorCode.MEDIA_DRM_LICENSE_EXPIRED;
			break;

		// Confirmation failure and license failure both report MEDIA_AUTHORIZATION_FAILED.
		case PLUGIN_DOWNLOADER_DOWNLOAD_CONFIRMATION_FAILED:
			errorCode = VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED;
			break;

		case PLUGIN_DOWNLOADER_INTERNAL_OS_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_INTERNAL_OS_ERROR;
			break;

		default:
			break;
			
		}
		return errorCode;
		
	}
	
	/**
	 * The explicit unknown case yields the same GENERAL_UNKNOWN_ERROR as the initial value.
	 * Removing it would therefore not change the result.
	 */
	private static VSTBErrorCode agentErrorCode(PluginAgentErrorInfo pluginAgentErrorInfo) {
		VSTBErrorCode errorCode = VSTBErrorCode.GENERAL_UNKNOWN_ERROR;
		
		switch(pluginAgentErrorInfo.getPluginAgentErrorCode()) {
		
		case PLUGIN_AGENT_UNKNOWN_ERROR:
			errorCode = VSTBErrorCode.GENERAL_UNKNOWN_ERROR;
			break;
		case PLUGIN_AGENT_PLUGIN_INITIALIZATION_ERROR:
			errorCode = VSTBErrorCode.PLUGIN_INITIALIZATION_FAILURE;
			break;
			
		case PLUGIN_AGENT_INVALID_PARAM_ERROR:
			errorCode = VSTBErrorCode.GENERAL_INVALID_PARAM_ERROR;
			break;
			
		case PLUGIN_AGENT_SECURITY_VIOLATION_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_NOT_SECURE;
			break;
			
		case PLUGIN_AGENT_INVALID_SYSTEM_TIME_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_TIME_NOT_TRUSTED;
			break;
			
		case PLUGIN_AGENT_INVALID_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_INVALID;
			break;
			
		case PLUGIN_AGENT_NOT_SUPPORTED_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_FORMAT_NOT_SUPPORTED;
			break;
			
		case PLUGIN_AGENT_MISSING_CONTENT:
			errorCode = VSTBErrorCode.MEDIA_NOT_FOUND;
			break;
			
		// A network error is grouped with missing content under MEDIA_NOT_FOUND. Callers that need
		// to tell the two apart must inspect the internal error instead.
		case PLUGIN_AGENT_NETWORK_ERROR:
			errorCode = VSTBErrorCode.MEDIA_NOT_FOUND;
			break;
			
		case PLUGIN_AGENT_LICENSE_ACQUISITION_ERROR:
			errorCode = VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED;
			break;
			
		// Both license acquisition failures, with or without media auth, end up as
		// MEDIA_AUTHORIZATION_FAILED.
		case PLUGIN_AGENT_LICENSE_ACQUISITION_MEDIA_AUTH_ERROR:
			errorCode = VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED;
			break;
			
		case PLUGIN_AGENT_LICENSE_INVALID_ERROR:
			errorCode = VSTBErrorCode.MEDIA_DRM_LICENSE_INVALID;
			break;
			
		case PLUGIN_AGENT_LICENSE_MISSING_ERROR:
			errorCode = VSTBErrorCode.MEDIA_DRM_LICENSE_MISSING;
			break;
			
		case PLUGIN_AGENT_LICENSE_EXPIRED_ERROR:
			errorCode = VSTBErrorCode.MEDIA_DRM_LICENSE_EXPIRED;
			break;
			
		case PLUGIN_AGENT_LICENSE_FUTURE_TIME_ERROR:
			errorCode = VSTBErrorCode.MEDIA_DRM_LICENSE_IN_FUTURE_TIME;
			break;
			
		case PLUGIN_AGENT_OUTPUT_VIOLATION_ERROR:
			errorCode = VSTBErrorCode.PLAYER_POLICY_VIOLATION_OUTPUT;
			break;
			
		case PLUGIN_AGENT_INTERNAL_OS_ERROR:
			errorCode = VSTBErrorCode.GENERAL_DEVICE_INTERNAL_OS_ERROR;
			break;
			
			
		default:
			break;
			
		}
		
		return errorCode;
	}
	
	/**
	 * The class used to create/modify an instance of {@link VSTBErrorInfo}.
	 *
	 */
	public static class Builder extends GenericBuilder<VSTBErrorInfo, Builder> {
		
		/**
		 * Constructor which takes the general {@link VSTBErrorCode} that defines the error 
		 * @param errorCode The general executable error code
		 */
		public Builder(VSTBErrorCode errorCode) {
			// The generic builder keeps this code. createInstance later reads it back as the int
			// mErrorCode.
			super(errorCode);
		}
		
		
		/**
		 * Maps the agent error onto a {@link VSTBErrorCode} and keeps it as the internal error.
		 * @param pluginAgentErrorInfo The plugin agent error which defines the error
		 */
		public Builder(PluginAgentErrorInfo pluginAgentErrorInfo) {
			// The call to this must be the first statement, so the code is derived by a static
			// helper that needs no instance. The source error is attached only after the delegated
			// constructor has stored the mapped code.
			this(agentErrorCode(pluginAgentErrorInfo));
			setInternalError(pluginAgentErrorInfo);
		}
		
		/**
		 * Same two-step pattern as the agent constructor: map the player code first, then keep the
		 * player error as the internal error.
		 */
		public Builder(PluginPlayerErrorInfo pluginPlayerErrorInfo) {
			this(playerErrorCode(pluginPlayerErrorInfo));
			setInternalError(pluginPlayerErrorInfo);
			
		}
	
		/**
		 * Same two-step pattern, using the downloader mapping.
		 */
		public Builder(PluginDownloaderErrorInfo pluginDownloaderErrorInfo) {
			this(downloaderErrorCode(pluginDownloaderErrorInfo));
			setInternalError(pluginDownloaderErrorInfo);
		}

		@Override
		protected VSTBErrorInfo createInstance() {
			// Passes only the stored code. The domain is supplied by the protected constructor,
			// and setInternalError and other builder state are handled in the generic builder.
			return new VSTBErrorInfo(mErrorCode);
		}
		
	}
	
	protected VSTBErrorInfo(int errorCode) {
		// Every instance of this family carries the same domain string next to its integer code.
		super("com.ixletor.vstb.core", errorCode);
	}
	
	/**
	 * Android looks up a public static field named CREATOR to unparcel a Parcelable. This one
	 * rebuilds the object through the private Parcel constructor, so the result keeps the
	 * VSTBErrorInfo type.
	 */
	public static final Parcelable.Creator<VSTBErrorInfo> CREATOR = new Parcelable.Creator<VSTBErrorInfo>() {

		@Override
		public VSTBErrorInfo createFromParcel(Parcel source) {
			return new VSTBErrorInfo(source);
		}

		@Override
		public VSTBErrorInfo[] newArray(int size) {
			// Returns an array of the requested size filled with nulls, as the Parcelable.Creator
			// contract expects.
			return new VSTBErrorInfo[size];
		}
	};

	/**
	 * All reading is delegated to ErrorInfo. This class declares no instance fields of its own, so
	 * nothing extra is read from the parcel.
	 */
	private VSTBErrorInfo(Parcel source) {
		super(source);
	}


}
