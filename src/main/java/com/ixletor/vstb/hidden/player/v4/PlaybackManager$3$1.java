/*
 * Notifies every controller handler reachable through the playback manager's associators that the
 * audio route changed, passing the old and new routes captured when the task was built.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;

import java.util.Iterator;

/*package*/ class PlaybackManager$3$1 implements Runnable {
    
    @Override
    public void run() {
        // The associator list is read when run executes, not at construction, so it reflects the
        // manager's current associators.
        Iterator iterator_P = this.owner.playbackManager.associators.iterator();
        while (iterator_P.hasNext()) {
            PlaybackManagerPlayerAgentAssociator associator = (PlaybackManagerPlayerAgentAssociator)iterator_P.next();
            PlaybackManagerControllerHandler controllerHandler = associator.getControllerHandler();
            // Associators without a controller handler are skipped.
            if (controllerHandler != null) {
                controllerHandler.notifyAudioRouteDidChange(this.oldRoute, this.newRoute);
            }
        }
    }
    
    /*package*/ PlaybackManager$3$1(PlaybackManager$3 owner, AudioSessionMonitor$AudioRoute oldRoute, AudioSessionMonitor$AudioRoute newRoute) {
        // The owner gives access to the playback manager at run time.
        this.owner = owner;
        this.oldRoute = oldRoute;
        this.newRoute = newRoute;
    }
    
    /*package*/ final PlaybackManager$3 owner;
    /*package*/ final AudioSessionMonitor$AudioRoute oldRoute;
    /*package*/ final AudioSessionMonitor$AudioRoute newRoute;
}
