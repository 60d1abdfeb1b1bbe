// Stand-in for the cast companion library's video cast manager: the cast route button and consumers; with no cast device connected, remote calls fail with no-connection.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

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

    private VideoCastManager(Context context, i configuration) {
        this.context = context;
        this.configuration = configuration;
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

    public void a(c_2 consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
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

    /** Whether a cast device is connected: never, here. */
    public boolean f() {
        return false;
    }

    /** Whether remote media is loaded. */
    public boolean F() throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Current remote position. */
    public long N() throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Remote media duration. */
    public long L() throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Seek the remote player. */
    public void h(int position) throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Remote media information. */
    public MediaInfo I() throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Index of the current queue item. */
    public int S() {
        return -1;
    }

    /** Stop remote playback. */
    public void P() throws a_2, d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Load media on the receiver. */
    public void a(MediaInfo media, boolean autoPlay, int position, JSONObject customData) throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }

    /** Send a message on the app's namespace. */
    public void b(String message) throws d_2, b_2 {
        throw new d_2("not connected to a cast device");
    }
}
