/*
 * Gives playback handlers shared access to a PlaybackController, held through a weak reference,
 * and to a ViewGroup supplied at construction. The concrete getters look up the controller on
 * every call and return null once it has been collected, so callers must handle null. Subclasses
 * implement the notify callbacks, which cover player setup, swaps, failures, media authentication
 * and licensing, descriptors, and audio or video route changes.
 */
package com.ixletor.vstb.hidden.player.v4;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

public abstract class PlaybackManagerControllerHandler
{

    /**
     * Weak, so this handler does not stop the controller from being garbage collected; every read
     * must allow for get() returning null.
     */
    private final WeakReference<PlaybackController> controllerRef;
    /**
     * Held strongly and never reassigned; it is whatever the constructor received, null included.
     */
    private final ViewGroup preparingViewGroup;

    public PlaybackManagerControllerHandler(WeakReference<PlaybackController> weakreference, ViewGroup viewgroup)
    {
        controllerRef = weakreference;
        preparingViewGroup = viewgroup;
    }

    /**
     * Returns null once the controller has been collected.
     */
    public PlaybackController getPlaybackController()
    {
        return controllerRef.get();
    }

    public ViewGroup getPreparingViewGroup()
    {
        return preparingViewGroup;
    }

    public PlaybackItem getPlaybackItem()
    {
        // The reference is read once into a local so that the null check and the call below use
        // the same object, even if collection happens in between.
        PlaybackController playbackcontroller = controllerRef.get();
        PlaybackItem playbackitem = null;
        if(playbackcontroller != null)
            playbackitem = playbackcontroller.getPlaybackItem();
        return playbackitem;
    }

    public Context getContext()
    {
        PlaybackController playbackcontroller = controllerRef.get();
        Context context = null;
        if(playbackcontroller != null)
            context = playbackcontroller.getContext();
        return context;
    }

    public abstract void initializePlaybackControllerWithPlayer(PlayerInterface playerinterface, PluginInformation plugininformation);

    public abstract void notifyAudioRouteDidChange(AudioSessionMonitor$AudioRoute audioroute, AudioSessionMonitor$AudioRoute audioroute1);

    public abstract void notifyMediaAuthenticationObjectAcquisitionComplete();

    public abstract void notifyMediaAuthenticationRefreshComplete();

    public abstract void notifyMediaAuthenticationRefreshFailed(VSTBErrorInfo vstberrorinfo);

    public abstract void notifyMediaDescriptorAvailable(MediaPlaylist mediaplaylist);

    public abstract void notifyMediaLicenseRequested();

    public abstract void notifyMediaLicenseRetrieved();

    public abstract void notifyPlayerCriticalFailureWithError(VSTBErrorInfo vstberrorinfo);

    public abstract void notifyPlayerDidSwap();

    public abstract void notifyPlayerSwapPlayerShutdown();

    public abstract void notifyPlayerWillSwap();

    public abstract void notifyVideoRouteDidChange(VideoRoute videoroute, VideoRoute videoroute1);
}
