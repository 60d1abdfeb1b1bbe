package com.ixletor.vstb.hidden.download.v3.policy;

import com.ixletor.core.config.exposed.appstate.ApplicationStateListener;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;

/**
 * Listener which triggers re-evaluation on changes to the standby
 * state of the application.
 */
final class DefaultDownloadPolicyValidator$ApplicationStateListenerImpl
        implements ApplicationStateListener {
    
    /** The model used when listener notifications are triggered */
    private final DownloadPolicyListenerModel model;

    /** Constructor used by the enclosing validator */
    DefaultDownloadPolicyValidator$ApplicationStateListenerImpl(DownloadPolicyListenerModel model, byte unused) {
        // The byte argument is ignored; it only selects this constructor.
        this(model);
    }

    /** Private constructor of the anonymous listener */
    private DefaultDownloadPolicyValidator$ApplicationStateListenerImpl(DownloadPolicyListenerModel model) {
        this.model = model;
    }

    @Override
    public final void onAppMovedToForeground() {
        // Both transitions re-evaluate because isBackgroundStatusValid depends on the foreground
        // state.
        model.onReevaluationRequired(ValidationReason.SystemTriggerVerification);
    }

    @Override
    public final void onAppPushedToBackground() {
        model.onReevaluationRequired(ValidationReason.SystemTriggerVerification);
    }

    /**
     * Low-memory events do not trigger re-evaluation.
     */
    @Override
    public final void onAppLowMemory() {
    	
    }
      
}
