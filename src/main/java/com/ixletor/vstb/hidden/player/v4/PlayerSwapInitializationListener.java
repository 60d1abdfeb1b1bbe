package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

/*package*/ class PlayerSwapInitializationListener implements GenericFutureListener<Void, VSTBErrorInfo> {
    
    /**
     * Both outcomes are posted to the manager's serial pool. The follow-up then runs in order with
     * other manager work, not on the thread that completed the future.
     */
    @Override
    public void onSuccess(Object sender, Void result) {
        this.manager.serialThreadPool.post(new PlaybackManager$13$1(this));
    }
    
    @Override
    public void onError(Object sender, VSTBErrorInfo errorInfo) {
        this.manager.serialThreadPool.post(new PlaybackManager$13$2(this, errorInfo));
    }
    
    /*package*/ PlayerSwapInitializationListener(PlaybackManager manager, PlaybackManagerPlayerAgentAssociator associator) {
        this.manager = manager;
        this.associator = associator;
    }
    
    /*package*/ final PlaybackManager manager;
    /*package*/ final PlaybackManagerPlayerAgentAssociator associator;
}
