/*
 * Receives the previous and new video route whenever the monitored route changes.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import com.ixletor.vstb.exposed.player.v4.VideoRoute;

public interface VideoSessionMonitor$Listener {
    void onVideoRouteChanged(VideoRoute previousVideoRoute, VideoRoute currentVideoRoute);
}
