package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;

import com.google.android.exoplayer.j.k;
import com.google.android.exoplayer.j.w;
import com.google.android.exoplayer.l;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorInfo;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

/**
 * Class responsible for creation of VSTB Error representation based on ExoPlayer network errors
 */

public class ExoPlayerErrorMapper extends ErrorMapper {

  @Override
  public PluginPlayerErrorInfo toErrorInfo(final PlaybackError error) {
    Exception cause = error.getCause();

    String errorDescription = null;
    String userErrorDescription = null;
    NetworkErrorInfo.Builder internalBuilder = null;

    //If the cause is related to HTTP Exception, initialize error description accordingly
    // The player's exception carries the HTTP exception as its own cause, one level down.
    if (cause != null && cause.getCause() instanceof w) {
      w httpException = (w) cause.getCause();
      k requestDataSource = httpException.b;

      // The URL becomes "<unknown>" when the exception holds no request data source.
      final String requestedUrl = requestDataSource != null?requestDataSource.a.toString():"<unknown>";

      final int errorCode = httpException.c;

      String message = "Invalid response " + errorCode + " for the next url " + requestedUrl;

      // For HTTP causes, the status code is stored in the internal error and appears in both
      // descriptions.
      internalBuilder = new NetworkErrorInfo.Builder(NetworkErrorCode.HTTP_ERROR).
          setErrorDescription(message).setHttpStatusCode(errorCode);

      //Initialize the error descriptions as the HTTP cause messages
      errorDescription = message;
      userErrorDescription = message;
    } else {
      // Other causes, including null, are logged and then mapped through the generic fallbacks
      // below.
      CoreManager.aLog().w("Invalid exception " + cause + ", expected " + w.class.getName());
    }

    //Verify and initialize cause exception if not provided
    if (cause == null) {
      // A null cause is replaced, so the result always carries an exception.
      cause = new l("Undefined ExoPlayer Exception");
    }

    //Verify and initialize internal network error builder if not provided
    if (internalBuilder == null) {
      // Non-HTTP causes end up with UNKNOWN_ERROR as the internal network error.
      internalBuilder = new NetworkErrorInfo.Builder(NetworkErrorCode.UNKNOWN_ERROR);
    }

    //Retrieve the error description from ExoPlayer error string mapper if unavailable
    if (TextUtils.isEmpty(errorDescription)) {
      // The string mapper is used only when the HTTP branch did not fill in a description.
      errorDescription = getErrorDescription(error);
    }
    //Retrieve the user error description from ExoPlayer error string mapper if unavailable
    if (TextUtils.isEmpty(userErrorDescription)) {
      userErrorDescription = getUserErrorDescription(error);
    }

    //Finally, return created VSTB Error Info instance utilizing Builder representations
    return new ExoPlayerVstbErrorInfo.Builder(ExoPlayerVstbErrorCode.INVALID_NETWORK_RESPONSE_CODE).
        setErrorDescription(errorDescription).setUserErrorDescription(userErrorDescription).setException(cause).
        setInternalError(internalBuilder.build()).build(PluginPlayerErrorCode.PLUGIN_PLAYER_INVALID_CONTENT, errorDescription);
  }
}
