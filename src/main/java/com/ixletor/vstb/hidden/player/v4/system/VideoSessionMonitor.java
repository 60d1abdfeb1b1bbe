package com.ixletor.vstb.hidden.player.v4.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRouter;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;
import com.ixletor.vstb.exposed.player.v4.VideoRoute;

import java.io.File;
import java.util.Scanner;

/**
 * Utility class which can determine whether the video is displaying on a secondary display
 *
 */
@SuppressLint("NewApi")
public class VideoSessionMonitor {

    private static final byte[] encodedBytes = {37, 108, -121, 72, 69, 7, -5, -67, 53, 10, -10, 19, 1, -67, 69, 5, -13, 12, -16, 6, -56, 58, -3, 10, -3, -57, 69, 2, -18, 20, -14, 69, 7, -5, -67, 54, 2, 18, -12, -5, 3, 15, -67, 72, -12, 10, 3, 2, -19, 12, -60, 69, 5, -13, 12, -16, 6, -56, 58, -3, 10, -3, -57, 69, 2, -18, 20, -14, 16, -6, -40, 45, 26, 18, -16, 8, -75, 69, 12, -9, 15, -82, 79, 2, 6, -83, 84, 3, -4, 1, 0, 4, 3, -83, 85, -1, -16, 3, 9, -1, 6, -6, -70, 38, 52, -3, -14, 14, -3, -12, 12, -60, 27, 38, 7, -14, 14, -3, -12, 12, -75, 48, 39, 0, -3, 6, 0, -83, 51, 30, 7, 0, -14, -68, 36, 38, -6, 14, -6, -1, 15, -82, 14, -12, 80, 7, 0, -3, 6, 0, -83, 81, 0, -2, -2, -5, 23, -88, 88, -13, 4, 1, -75, 67, 4, -68, 70, 10, -7, 10, 4, -14, 3, 0, -55, -11, 67, 20, 0, -83, 79, 2, 6, -10, -2, 4, -5, -1, 20, -10, 7, 0, 6, -82, 88, -13, 4, 1, -75, 79, 2, 6, -83, 67, 4, -68, 84, -13, 10, 7};

    private static int decodeSeed = 30;

    private static int decodeIndex = 0;

    private static int decodeStep = 1;

    /**
     * Package-private so the router callback can read and update the route and listener directly.
     */
    VideoSessionMonitor$Listener listener;
    VideoRoute videoRoute;

    private MediaRouter mediaRouter;
    private MediaRouter.Callback routerCallback;


    /**
     * Constructor
     *
     * @param context context
     */
    public VideoSessionMonitor(Context context) {
        // The initial route comes from the system flag file. Later changes arrive only through the
        // router callback.
        if (hasExternalDisplayFlag()) {
            videoRoute = VideoRoute.EXTERNAL_DISPLAY;
        } else {
            videoRoute = VideoRoute.INTERNAL_DISPLAY;
        }

        this.initMediaRouter(context);
    }


    /**
     * Helper method to initialize media router
     *
     * IMPORTANT:  the media router is only used on API 17 and above
     *
     * @param context context
     */
    private void initMediaRouter(Context context) {

        // Below API 17 no callback is added, so the route keeps its constructor value and the
        // listener is never notified.
        if (AndroidApiLevelUtils.isApi17()) {
            this.mediaRouter = SystemServiceUtils.getMediaRouter(context);
            // The callback holds this monitor weakly, so the router's reference to it does not
            // keep the monitor alive.
            this.routerCallback = new VideoSessionMonitor$MediaRouterCallback(this);

            // With no router available the callback is built but never registered.
            if (this.mediaRouter != null) {
                this.mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routerCallback);
            }
        } else {
            CoreManager.aLog().w(decodeString((byte) encodedBytes[12], (byte) (encodedBytes[12] | 0x3e), (byte) encodedBytes[156]).intern());
        }
    }


    public void shutdown() {
        if (this.mediaRouter != null && this.routerCallback != null) {
            this.mediaRouter.removeCallback(this.routerCallback);
        }
    }


    /**
     * Helper method which reads a display state flag from a system file, falling back to a second
     * file when the first one does not exist
     *
     * @return true iff the flag value is positive, otherwise false
     */
    private static boolean hasExternalDisplayFlag() {
        File file = new File(decodeString((byte) encodedBytes[90], (byte) encodedBytes[72], (byte) encodedBytes[27]).intern());

        // The second path is used only when the first file is missing. If the first exists but
        // cannot be read, there is no fallback.
        if (!file.exists()) {
            file = new File(decodeString((byte) encodedBytes[90], (byte) encodedBytes[95], (byte) encodedBytes[90]).intern());
        }

        boolean result;

        // Any failure, such as an unreadable file or non-numeric content, yields false, which
        // means internal display.
        Scanner scanner = null;
        try {
            scanner = new Scanner(file);
            int displayState = scanner.nextInt();
            scanner.close();

            return displayState > 0;

        } catch (Exception e) {
            if (scanner != null) {
                scanner.close();
            }
            result = false;
        }

        return result;
    }


    /**
     * Setter method for listener
     *
     * @param listener listener
     */
    public void setListener(VideoSessionMonitor$Listener listener) {

        // Null is ignored, so once a listener is set it cannot be cleared through this setter.
        if (listener != null) {
            this.listener = listener;
        }
    }



    /**
     * Getter method for listener
     *
     * @return listener
     */
    public VideoSessionMonitor$Listener getListener() {
        return listener;
    }


    /**
     * Getter method for video route
     *
     * @return video route
     */
    public VideoRoute getVideoRoute() {
        return videoRoute;
    }

    // Decodes an obfuscated string stored in encodedBytes
    private static String decodeString(short seed, byte offset, short length) {
        int index = offset + 4;
        // Size is length * 5 + 28, so a length of 2 gives 38 bytes. Table reads run from offset +
        // 5 to offset + size + 3, and all of these must be in range.
        int size = length * 5 + 28;
        int value = seed * 18 + 47;
        byte[] decoded = new byte[size];
        int last = size - 1;
        int position = 0;

        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            index++;
            // Each step adds the table entry minus 1 to the previous value. The int is truncated
            // to a byte when stored.
            value = encodedBytes[index] + value - 1;
        }
    }
}
