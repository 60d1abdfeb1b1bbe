/*
 * Keeps a VideoSessionMonitor's videoRoute field in step with MediaRouter events and tells the
 * monitor's listener each time that value changes. When a route's presentation display changes,
 * the route is classed as external if its playback type is not local, or if the display's
 * uppercased name contains a string built by decodeString; otherwise it is internal.
 * onRouteChanged only logs, and the other callbacks do nothing.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.media.MediaRouter;
import android.view.Display;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;

import java.lang.ref.WeakReference;

/**
 * Helper class which listens for video playback routes
 *
 * IMPORTANT: requires Android OS 4.2 (API 17)
 */
class VideoSessionMonitor$MediaRouterCallback extends MediaRouter.Callback {

    /**
     * Constructor
     *
     * @param monitor video session monitor
     */
    public VideoSessionMonitor$MediaRouterCallback(VideoSessionMonitor monitor) {

        // A weak reference does not keep the monitor alive, so once it is collected the display
        // callback returns early and does nothing.
        monitorRef = new WeakReference<>(monitor);
    }


    @Override
    public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {

        VideoRoute videoRoute = null;

        // Any playback type other than local, such as remote, counts as an external display.
        if (info.getPlaybackType() != MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL) {
            videoRoute = VideoRoute.EXTERNAL_DISPLAY;
        } else { // PLAYBACK_TYPE_LOCAL
            videoRoute = VideoRoute.INTERNAL_DISPLAY;
        }

        // This is null when the route has no presentation display, and then the choice made from
        // the playback type stands.
        Display presentationDisplay = info.getPresentationDisplay();

        if (presentationDisplay != null) {
            String displayName = presentationDisplay.getName().toUpperCase();

            // A local route whose display name matches is still treated as external, overriding
            // the branch above.
            if (displayName.contains(decodeString((byte) (encodedBytes[31] - 1), (byte) encodedBytes[55], (byte) encodedBytes[55]))) {
                videoRoute = VideoRoute.EXTERNAL_DISPLAY;
            }
        }
        decodeString((byte) encodedBytes[55], (byte) (encodedBytes[55] | 0x4f), (byte) (encodedBytes[65] - 1));
        info.getPlaybackType();
        decodeString((byte) -encodedBytes[29], (byte) encodedBytes[33], (byte) encodedBytes[8]);

        VideoSessionMonitor monitor = monitorRef.get();

        if (monitor == null) {
            return;
        }

        // Repeated events that yield the same route are dropped, so the listener hears only real
        // transitions.
        if (videoRoute == monitor.videoRoute) {
            return;
        }

        // The field is updated before the listener runs, so a listener that calls getVideoRoute
        // already sees the new value.
        VideoRoute previousVideoRoute = monitor.videoRoute;
        monitor.videoRoute = videoRoute;

        // The listener may be unset, because setListener ignores null.
        if (monitor.listener != null) {
            monitor.listener.onVideoRouteChanged(previousVideoRoute, videoRoute);
        }
    }


    /**
     * Selection, add, remove, grouping and volume events leave the route unchanged; only
     * presentation-display changes update it.
     */
    @Override
    public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
    }


    @Override
    public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
    }


    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
    }


    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
    }


    @Override
    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {

        // The playback type is appended to a decoded prefix and logged as a warning.
        CoreManager.aLog().w(decodeString((byte) encodedBytes[52], (byte) (-encodedBytes[30]), (byte) (-encodedBytes[37])) + info.getPlaybackType());

        Display presentationDisplay = info.getPresentationDisplay();

        if (presentationDisplay != null) {
            String displayName = presentationDisplay.getName().toUpperCase();

            if (displayName.contains(decodeString((byte) (encodedBytes[31] - 1), (byte) encodedBytes[55], (byte) encodedBytes[55]))) {
                CoreManager.aLog().w(decodeString((byte) encodedBytes[8], (byte) decodeSeed, (byte) encodedBytes[36]));
            }

        }
    }


    @Override
    public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {
    }


    @Override
    public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {
    }


    @Override
    public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
    }

    private static final byte[] encodedBytes = {29, -99, -87, -2, -29, -3, -11, -8, 9, 1, -5, 2, -1, 66, -42, 2, -11, 2, 39, -52, -31, -8, -1, 13, -31, -8, -1, 13, 67, -50, -36, 11, -16, 12, -11, -8, 17, -21, 9, -8, -1, 76, -38, -39, -12, 1, 2, 9, -26, 87, -37, -39, 5, -15, 5, 0, -1, 66, -86, 3, 77, -86, -7, 7, 9, 41, 24, -26, -1, -7, 6, 63, -52, -31, -8, -1, 13, -15, 80, -37, -39, 5, -15, 5, 0, -1, 66, -86, 3, 51, 24, -56, -21, 3, -3, -12, 77, -52, -31, -8, -1, 13, 41, 2, -11, 2};

    private static int decodeSeed = 99;

    private static int decodeIndex = 0;

    private static int decodeStep = 1;

    private WeakReference<VideoSessionMonitor> monitorRef;

    // Decodes an obfuscated string stored in encodedBytes
    private static String decodeString(int seed, byte offset, int length) {
        // Builds length + 4 bytes, reading the table from index 103 - offset; each byte after the
        // first is the previous value minus the table entry minus 2.
        int value = 82 - seed;
        int index = 103 - offset;
        int size = length + 4;
        byte[] decoded = new byte[size];
        int last = size - 1;
        int position = 0;

        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0).intern();
            }
            position++;
            value = value + -encodedBytes[index] - 2;
            index++;
        }
    }
}
