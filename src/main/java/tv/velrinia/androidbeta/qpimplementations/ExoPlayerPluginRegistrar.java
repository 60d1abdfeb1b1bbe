package tv.velrinia.androidbeta.qpimplementations;

import android.content.Context;

import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.LibraryManager;

public class ExoPlayerPluginRegistrar {

    /**
     * Registers a new ExoPlayerVstbPlugin on every call, next to the plugins registered in start.
     */
    public static void registerExoPlayer(Context context) {
        LibraryManager.getInstance().getPluginManager().registerPlugin(new ExoPlayerVstbPlugin());
    }
}
