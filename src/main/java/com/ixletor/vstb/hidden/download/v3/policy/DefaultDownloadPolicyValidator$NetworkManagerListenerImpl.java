package com.ixletor.vstb.hidden.download.v3.policy;

import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;

/**
 * The default implementation of listener for triggers for changes in network manager.
 * 
 */
final class DefaultDownloadPolicyValidator$NetworkManagerListenerImpl implements NetworkManagerListener {
	
	/** The model used when listener notifications are triggered. */
    private final DownloadPolicyListenerModel model;

    /** Constructor used by the enclosing validator */
    DefaultDownloadPolicyValidator$NetworkManagerListenerImpl(DownloadPolicyListenerModel model, byte unused) {
        // The byte argument is ignored; it only selects this constructor.
        this(model);
    }
    
    /** Private constructor of the anonymous listener */
    private DefaultDownloadPolicyValidator$NetworkManagerListenerImpl(DownloadPolicyListenerModel model) {
        this.model = model;
    }

    @Override
    public final void onNetworkStatusChanged(NetworkStatus status) {
        // The status argument is ignored. Evaluation reads the current status again through
        // getCurrentNetworkStatus.
        model.onReevaluationRequired(ValidationReason.NetworkSwitchVerification);
    }

}
