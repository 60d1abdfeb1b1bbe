package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.player.v4.VideoRoute;

/**
 * Tells the controller handler of every associator that the video route changed. route is the new
 * route and route1 is the old one, in the order VideoRouteListenerImpl passes them.
 */
class VideoRouteNotifier implements Runnable
{
    final VideoRouteListenerImpl outerListener;
    final VideoRoute route;
    final VideoRoute route1;

    VideoRouteNotifier(VideoRouteListenerImpl outerListener, VideoRoute route, VideoRoute route1)
    {
        this.outerListener = outerListener;
        this.route = route;
        this.route1 = route1;
    }

    @Override
    public void run()
    {
        for(PlaybackManagerPlayerAgentAssociator associator : outerListener.playbackManager.associators)
        {
            PlaybackManagerControllerHandler controllerHandler = associator.getControllerHandler();

            // Associators without a controller handler are skipped.
            if(controllerHandler != null)
            {
                controllerHandler.notifyVideoRouteDidChange(this.route, this.route1);
            }
        }
    }
}
