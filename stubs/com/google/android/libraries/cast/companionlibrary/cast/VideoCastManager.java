// Stand-in for the cast companion library's video cast manager: the cast route button and consumers; a cast route
// selected in the media router connects to that device (the consumers hear it, as from the library), which holds the
// media loaded on it and plays it on a clock; the default route selected again disconnects. With no device connected,
// remote calls fail with no-connection.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.a.c_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.a_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.d_2;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager {
    private static VideoCastManager instance;

    private final Context context;
    private final i configuration;
    private final List<c_2> consumers = new ArrayList<>();
    private final List<MiniController> miniControllers = new ArrayList<>();
    private int visibleUiCount;
    private boolean castMode;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The connected device (null when none), the media it holds, and where that media stood when last started or stopped. */
    private CastDevice device;
    private MediaInfo media;
    private boolean playing;
    private long position;
    private long positionAt;

    private VideoCastManager(Context context, i configuration) {
        this.context = context;
        this.configuration = configuration;
        // as the library's router callback: a cast route selected connects, the default route selected disconnects
        MediaRouter.getInstance(context).addCallback(MediaRouteSelector.EMPTY, new MediaRouter.Callback() {
            // a device found: the consumers hear of it and that casting is possible
            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                for (c_2 consumer : new ArrayList<>(consumers)) {
                    consumer.a(route);
                    consumer.a(true);
                }
            }

            @Override
            public void onRouteSelected(MediaRouter router, final MediaRouter.RouteInfo route) {
                main.post(() -> {
                    if (route.isDefault()) {
                        disconnect();
                    } else if (route.isSelected()) {
                        connect(route);
                    }
                });
            }
        }, 0);
    }

    private void connect(MediaRouter.RouteInfo route) {
        disconnect();
        device = new CastDevice(route.getId(), route.getName());
        for (c_2 consumer : new ArrayList<>(consumers)) {
            consumer.a(device, route);
        }
        ApplicationMetadata receiver = new ApplicationMetadata(configuration.applicationId, route.getName());
        String session = device.getDeviceId() + "-" + SystemClock.elapsedRealtime();
        for (c_2 consumer : new ArrayList<>(consumers)) {
            consumer.a(receiver, session, true);
        }
    }

    /** The consumers hear of it while the device is still connected (they may stop its media), then it goes. */
    private void disconnect() {
        if (device == null) {
            return;
        }
        for (c_2 consumer : new ArrayList<>(consumers)) {
            consumer.b();
        }
        device = null;
        media = null;
        playing = false;
        castMode = false;
    }

    private void requireConnected() throws d_2 {
        if (device == null) {
            throw new d_2("not connected to a cast device");
        }
    }

    private void requireMedia() throws d_2, b_2 {
        requireConnected();
        if (media == null) {
            throw new b_2("no media loaded on the cast device");
        }
    }

    /** Where the media stands now: its last position, plus the time since while it plays, up to its duration. */
    private long now() {
        long at = position + (playing ? SystemClock.elapsedRealtime() - positionAt : 0);
        long duration = media.getStreamDuration();
        return duration > 0 ? Math.min(at, duration) : at;
    }

    private void settle(boolean play) {
        position = now();
        positionAt = SystemClock.elapsedRealtime();
        playing = play;
    }

    static synchronized VideoCastManager initialize(Context context, i configuration) {
        if (instance == null) {
            instance = new VideoCastManager(context.getApplicationContext(), configuration);
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No VideoCastManager instance was found, did you forget to initialize it?");
        }
        return instance;
    }

    /** One more visible screen. */
    public void b() {
        visibleUiCount++;
    }

    /** One visible screen less. */
    public void c() {
        visibleUiCount--;
    }

    /** A consumer added (as a screen shows): the discovery then running tells it casting is possible if devices are there. */
    public void a(c_2 consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
            if (MediaRouter.getInstance(context).getRoutes().stream().anyMatch(route -> !route.isDefault())) {
                consumer.a(true);
            }
        }
    }

    public void b(c_2 consumer) {
        consumers.remove(consumer);
    }

    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            // the button belongs to the screen whose menu it joins: its chooser opens over that activity
            Context screen = menu instanceof MenuBuilder ? ((MenuBuilder) menu).getContext() : context;
            MediaRouteButton button = new MediaRouteButton(screen);
            // the library's cast icon art is not here: a plain one-shape placeholder, grey to show on light or dark bars
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(Color.GRAY);
            int size = Math.round(24 * screen.getResources().getDisplayMetrics().density);
            icon.setSize(size, size);
            button.setRemoteIndicatorDrawable(icon);
            if (configuration.dialogFactory != null) {
                button.setDialogFactory(configuration.dialogFactory);
            }
            item.setActionView(button);
            // the menu's item starts hidden; the library's route provider shows the item it is attached to
            item.setVisible(true);
        }
        return item;
    }

    public void addMiniController(MiniController controller) {
        if (controller != null && !miniControllers.contains(controller)) {
            miniControllers.add(controller);
        }
    }

    public void setCastMode(boolean castMode) {
        this.castMode = castMode;
    }

    /** Whether a cast device is connected. */
    public boolean f() {
        return device != null;
    }

    /** Whether remote media is loaded. */
    public boolean F() throws d_2, b_2 {
        requireConnected();
        return media != null;
    }

    /** Current remote position. */
    public long N() throws d_2, b_2 {
        requireMedia();
        return now();
    }

    /** Remote media duration. */
    public long L() throws d_2, b_2 {
        requireMedia();
        return media.getStreamDuration();
    }

    /** Seek the remote player. */
    public void h(int position) throws d_2, b_2 {
        requireMedia();
        settle(playing);
        this.position = Math.max(0, position);
    }

    /** Whether the remote media plays (and has not reached its end). */
    public boolean isRemoteMediaPlaying() throws d_2, b_2 {
        requireMedia();
        return playing && (media.getStreamDuration() <= 0 || now() < media.getStreamDuration());
    }

    /** Play the remote media from where it stands. */
    public void play() throws d_2, b_2 {
        requireMedia();
        settle(true);
    }

    /** Pause the remote media where it stands. */
    public void pause() throws d_2, b_2 {
        requireMedia();
        settle(false);
    }

    /** Remote media information. */
    public MediaInfo I() throws d_2, b_2 {
        requireConnected();
        return media;
    }

    /** Index of the current queue item: no queue is loaded, only single media. */
    public int S() {
        return -1;
    }

    /** Stop remote playback: the device lets go of its media. */
    public void P() throws a_2, d_2, b_2 {
        requireMedia();
        media = null;
        playing = false;
    }

    /** Load media on the receiver, from the position given, playing if asked. */
    public void a(MediaInfo media, boolean autoPlay, int position, JSONObject customData) throws d_2, b_2 {
        requireConnected();
        this.media = media;
        this.position = Math.max(0, position);
        this.positionAt = SystemClock.elapsedRealtime();
        this.playing = autoPlay;
    }

    /** Send a message on the app's namespace (the receiver takes the licence and its data this way). */
    public void b(String message) throws d_2, b_2 {
        requireConnected();
    }
}
