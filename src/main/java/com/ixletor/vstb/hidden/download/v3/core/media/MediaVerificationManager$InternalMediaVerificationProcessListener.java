/*
 * Reacts to the outcome of a MediaVerificationProcess. A response without an error goes to a new
 * MediaVerificationHandler, which later reports through the manager's shared handlerListener. A
 * network error on a non-manual request may instead register a NetworkStateListener, so the same
 * request type is retried once connectivity returns. Other errors are wrapped in a
 * MediaVerificationResponse and sent straight to the manager's listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.lang.ref.WeakReference;

class MediaVerificationManager$InternalMediaVerificationProcessListener implements ProcessResponseListener<MediaVerificationProcessResponse>
{
    private final WeakReference<MediaVerificationManager> manager;
    
    public MediaVerificationManager$InternalMediaVerificationProcessListener(MediaVerificationManager manager)
    {
        this.manager = new WeakReference<MediaVerificationManager>(manager);
    }
    
    @Override
    public void onComplete(MediaVerificationProcessResponse response)
    {
        MediaVerificationManager verificationManager = manager.get();
        if (verificationManager == null)
            return;
        
        if(response.getError() == null)
        {
            // Initiate the handler
            verificationManager.handler = new MediaVerificationHandler(response, verificationManager.handlerListener);
            // Stored on the manager before starting, so the manager keeps a reference to the live
            // handler; every handler reports to the same handlerListener instance.
            verificationManager.handler.initiateProcess();
        }
        else
        {
            // Handle error
            ErrorInfo error = response.getError();
            MediaVerificationProcess.RequestType requestType = response.getRequestType();
            if (error != null)
            {
                // Manual requests are never queued for retry; their network errors fall through to
                // the listener below like any other error.
                if (error.getNetworkError() != null && requestType != MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL)
                {
                    INetworkManager networkManager = LibraryManager.getInstance().getNetworkManager();
                    
                    if (verificationManager.networkStateListener != null)
                    {
                        // A listener is already waiting for connectivity, so this failure does not
                        // register a second one and the manager listener is not told of it.
                        return;
                    }
                    // When the network is reported reachable, no retry is queued and the manager
                    // listener is not told of this failure either.
                    if (networkManager.getNetworkStatus() != NetworkStatus.NO_NETWORK_ACCESS)
                    {
                        return;
                    }
                    // Network error found for startup, startup_interval or interval request. So wait till
                    // network becomes available and retry the request automatically.
                    MediaVerificationManager$NetworkStateListener networkListener = new MediaVerificationManager$NetworkStateListener(verificationManager, networkManager, requestType);
                    // Recorded so later failures hit the check above; NetworkStateListener clears
                    // this field when it retries.
                    verificationManager.networkStateListener = networkListener;
                    networkManager.addNetworkManagerListener(networkListener);
                    return;
                }
            }
            
            MediaVerificationManager$MediaVerificationManagerListener listener = verificationManager.listener;
            if (listener != null)
            {
                // Only the request type and the error from the process response are passed to the
                // builder.
                listener.onMediaVerificationComplete(new MediaVerificationResponseImpl$ResponseBuilder(response.getRequestType())
                    .setError(response.getError()).build());
            }
        }
    }
}
