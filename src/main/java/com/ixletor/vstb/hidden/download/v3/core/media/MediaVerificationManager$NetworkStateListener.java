package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.lang.ref.WeakReference;

class MediaVerificationManager$NetworkStateListener implements NetworkManagerListener
{
    // This listener is only activated when a non-manual request fails because of a network error.
    // It waits for the network to be available and retries with the same request type as before.
    
    private final WeakReference<MediaVerificationManager> manager;
    private final INetworkManager networkManager;
    private final MediaVerificationProcess.RequestType requestType;
    
    public MediaVerificationManager$NetworkStateListener(MediaVerificationManager mmVerificationManager, INetworkManager networkManager,
            MediaVerificationProcess.RequestType requestType)
    {
        this.manager = new WeakReference<MediaVerificationManager>(mmVerificationManager);
        this.networkManager = networkManager;
        this.requestType = requestType;
    }
    
    @Override
    public void onNetworkStatusChanged(NetworkStatus status)
    {
        MediaVerificationManager verificationManager = manager.get();
        // After cancel the listener stays registered until the next status change, then
        // unregisters itself here. The manager's networkStateListener field is not cleared on this
        // path.
        if (verificationManager == null || verificationManager.running.get() == false)
        {
            // Manager is gone or not running anymore. So remove the listener and return.
            this.networkManager.removeNetworkManagerListener(this);
            return;
        }
        
        if (status != NetworkStatus.NO_NETWORK_ACCESS)
        {
            // Cleared before retrying, so a further network failure can install a new listener.
            verificationManager.networkStateListener = null;
            // We have connectivity, remove the listener and start a new verification.
            this.networkManager.removeNetworkManagerListener(this);
            
            verificationManager.startVerification(this.requestType);
        }
    }
}
