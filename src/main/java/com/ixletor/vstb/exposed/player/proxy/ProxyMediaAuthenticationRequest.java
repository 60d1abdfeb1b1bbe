/*
 * Runs one proxy playback authorization for a playback item and hands the outcome to a
 * FutureListener as a ProxyLicenseToken or an error. invoke announces that the session is
 * starting, then launches a media authentication process with caching ignored. The process's
 * response listener either forwards an error, or takes the first registered DRM agent for the
 * returned media container, asks it for a service and then for proxy license data, and wraps the
 * results into the token. The request time and random session id are fixed at construction and tag
 * every session notification (starting, started, ended), so one instance stands for one session.
 */
package com.ixletor.vstb.exposed.player.proxy;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentProxyLicenseData;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Requests proxy media authentication for a playback item and then obtains the proxy license
 * data from the first registered DRM agent supporting the returned media container.
 */
public class ProxyMediaAuthenticationRequest {

    final Context context;
    final PlaybackItem playbackItem;
    final ProxyClient proxyClient;
    /**
     * Set once in the constructor, not in invoke, so the starting, started and ended notifications
     * all report the same time and the same UUID session id.
     */
    final Date requestTime;
    final String sessionId;

    public ProxyMediaAuthenticationRequest(Context context, PlaybackItem playbackItem, ProxyClient proxyClient) {
        this.context = context;
        this.playbackItem = playbackItem;
        this.proxyClient = proxyClient;
        this.requestTime = new Date();
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Logs the proxy client session ended event for this request's session.
     * @param playbackItem {@link PlaybackItem} to log session ending event for
     */
    public void logProxyClientSessionEndedEvent(PlaybackItem playbackItem) {
        // Time, session id and client come from the fields captured at construction, while the
        // playback item comes from the argument rather than the field.
        PluginRegistry.getInstance().getPluginManager().notifyOnProxyClientSessionEnded(playbackItem,
                requestTime, sessionId, proxyClient);
    }

    /**
     * <p>
     * Method to initiate a listener call to acquire the playback token based on PlaybackItem.
     * </p>
     *
     * @param listener FutureListener to use to initiate callback.
     */
    public void invoke(final FutureListener<ProxyLicenseToken> listener) {
        new StringBuilder("Requesting Proxy Media Authentication for ").append(playbackItem);
        // Sent before any authentication work; the matching started notification is sent only
        // after the DRM agent returns license data, and none of the error paths below sends a
        // session notification.
        PluginRegistry.getInstance().getPluginManager().notifyOnProxyClientSessionStarting(playbackItem, requestTime,
                sessionId, proxyClient);

        // The process gets a response listener wrapping the caller's listener, so the outcome
        // reaches the caller through MediaAuthenticationRequestProcessResponseListener.onComplete.
        MediaAuthenticationRequestProcess mediaAuthenticationRequestProcess =
                PluginRegistry.getInstance().getPluginManager().getProcessFactory()
                        .getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.ProxyPlaybackAuthenticationRequest,
                                playbackItem, new MediaAuthenticationRequestProcessResponseListener(listener));
        // Both options are applied before initiateProcess, so the process runs with the cache
        // ignored and with this proxy client attached.
        mediaAuthenticationRequestProcess.setIgnoreCache(true);
        mediaAuthenticationRequestProcess.setProxyClient(proxyClient);
        mediaAuthenticationRequestProcess.initiateProcess();
    }

    /**
     * Class to process the response of the Authentication Request and notify the initiating class
     * of the success or failure of the authentication and licensing process.
     */
    private class MediaAuthenticationRequestProcessResponseListener implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> {
        private final FutureListener<ProxyLicenseToken> listener;

        MediaAuthenticationRequestProcessResponseListener(FutureListener<ProxyLicenseToken> listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(final MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse) {
            // Any authentication-process callback carried by the response is completed with null
            // values before the error is examined, so it is signalled on both success and failure.
            FutureCallbackListener<Void> authenticationProcessFutureListener = mediaAuthenticationRequestProcessResponse.getAuthenticationProcessListener();
            if (authenticationProcessFutureListener != null) {
                authenticationProcessFutureListener.onComplete(null, null);
            }

            // Check for errors in the authentication flow
            ErrorInfo errorInfo = mediaAuthenticationRequestProcessResponse.getError();
            // A null error means success; an error-free response is expected to carry a media
            // authentication token, since its container description is read directly.
            if (errorInfo == null) {
                // No error - ensure DRMAgent supports the response

                final MediaAuthenticationObject mediaAuthenticationToken =
                        mediaAuthenticationRequestProcessResponse.getMediaAuthenticationToken();

                MediaContainerDescriptor mediaContainerDescriptor = mediaAuthenticationToken.getMediaContainerDescription();
                List<DRMAgentPluginInterface> drmAgentPluginInterfaceList =
                        PlayerPluginManager.getInstance().getRegisteredDRMAgents(mediaContainerDescriptor);

                DRMAgentPluginInterface drmAgentPluginInterface = null;
                // Only the first registered agent is used, even when several support the
                // container; an empty list leaves the agent null and leads to the PLUGIN_NOT_FOUND
                // error below.
                if (drmAgentPluginInterfaceList.size() > 0) {
                    drmAgentPluginInterface = drmAgentPluginInterfaceList.get(0);
                }

                if (drmAgentPluginInterface == null) {
                    // Error - no DRMAgent could be found for this format/DRM
                    CoreManager.aLog().e("Proxy License Media Authentication request failed due"+
                            " to no available plugin to request license from");

                    VSTBErrorInfo errorInfo1 = new VSTBErrorInfo.Builder(VSTBErrorCode.PLUGIN_NOT_FOUND)
                            .setErrorDescription("The DRM/Content Type returned by the MediaAuthentication is not supported by the current plugins").build();

                    // The response is passed as the first argument here, whereas the agent service
                    // and license data errors further down pass null.
                    listener.onError(mediaAuthenticationRequestProcessResponse, errorInfo1);

                } else {
                    // All good - initiate license request on authentication response
                    CoreManager.aLog().e("Proxy License Media Authentication Success - Verifying request with Agent");

                    // Update the playback item core with the proxy authentication object
                    playbackItem.getPlaybackItemCore().setMediaAuthenticationObject(
                            mediaAuthenticationToken);

                    // The proxy token was stored on the playback item core just above, before the
                    // service is requested; the result arrives asynchronously through
                    // onServiceReady or onServiceFailed.
                    drmAgentPluginInterface.requestDRMAgentService(context,
                            playbackItem, new DRMAgentPluginInterface.DRMAgentPluginServiceListener() {
                        // The same token returned by authentication is passed to
                        // requestProxyLicenseData, whose success or error callback ends the flow.
                        @Override
                        public void onServiceReady(DRMAgentService drmAgentService) {
                            // Request the proxy license data from the agent service
                            drmAgentService.requestProxyLicenseData(mediaAuthenticationToken,
                                    new GenericFutureListener<DRMAgentProxyLicenseData, PluginAgentErrorInfo>() {
                                @Override
                                public void onSuccess(Object object, final DRMAgentProxyLicenseData drmAgentProxyLicenseData) throws Exception {
                                    // The started notification goes out before the caller's
                                    // listener runs, so it is sent even if that listener then
                                    // throws.
                                    PluginRegistry.getInstance().getPluginManager().notifyOnProxyClientSessionStarted(
                                            playbackItem, requestTime, sessionId, proxyClient);
                                    try {
                                        // Each getter reads from the captured authentication token
                                        // or license data when it is called: getPlaybackUrl
                                        // returns the token's content url, getLicenseUrl the
                                        // license data's license url, and
                                        // getLicenseVerificationData its custom data.
                                        listener.onSuccess(null, new ProxyLicenseToken() {
                                            @Override
                                            public ProxyClient getProxyClient() {
                                                // Returns the outer request's proxy client, the one
                                                // attached to the authentication process in invoke.
                                                return proxyClient;
                                            }

                                            @Override
                                            public MediaAuthenticationObject getMediaAuthenticationObject() {
                                                return mediaAuthenticationToken;
                                            }

                                            @Override
                                            public String getPlaybackUrl() {
                                                return mediaAuthenticationToken.getContentUrl();
                                            }

                                            @Override
                                            public String getLicenseUrl() {
                                                return drmAgentProxyLicenseData.getLicenseUrl();
                                            }

                                            @Override
                                            public String getLicenseVerificationData() {
                                                return drmAgentProxyLicenseData.getCustomData();
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Exceptions thrown by the listener are not propagated
                                    }
                                }

                                @Override
                                public void onError(Object object, PluginAgentErrorInfo pluginAgentErrorInfo) {
                                    CoreManager.aLog().e("Service request failed due to " + pluginAgentErrorInfo);
                                    // The plugin error is wrapped into a VSTBErrorInfo whose
                                    // description names the proxy license step, and the caller
                                    // receives a null first argument.
                                    listener.onError(null, new VSTBErrorInfo.Builder(pluginAgentErrorInfo)
                                            .setErrorDescription("Error performing ProxyLicense Request due to Authentication error")
                                            .build());
                                }
                            });
                        }

                        @Override
                        public void onServiceFailed(PluginAgentErrorInfo pluginAgentErrorInfo) {
                            CoreManager.aLog().e("Service request failed due to " + pluginAgentErrorInfo);
                            // Reported the same way as a license data error; the two differ only
                            // in their description text.
                            listener.onError(null, new VSTBErrorInfo.Builder(pluginAgentErrorInfo)
                                    .setErrorDescription("Error Initializing DRM Agent Service for Proxy License Request")
                                    .build());
                        }
                    });
                }

            } else {
                // Generic authentication error - notify the listener and log the error
                CoreManager.aLog().e("Proxy License Media Authentication request failed due to "
                        + errorInfo);

                // Authentication errors are forwarded unchanged with the response as the first
                // argument, and no DRM agent is consulted.
                listener.onError(mediaAuthenticationRequestProcessResponse, errorInfo);
            }
        }
    }
}
