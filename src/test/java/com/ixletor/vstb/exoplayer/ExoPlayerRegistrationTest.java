/*
 * Registers the ExoPlayer plugin on the application the way the app would. It then checks that the
 * plugin manager holds the plugin, that the native player is registered too, and that the default
 * selector picks the ExoPlayer plugin for a plain URL item.
 */
package com.ixletor.vstb.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.exposed.player.v4.selector.impl.DefaultPlayerSelector;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.velrinia.androidbeta.qpimplementations.ExoPlayerPluginRegistrar;

/** The app's registrar registers the plugin before the library starts, and the default selector prefers it over the native player. */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerRegistrationTest {
    @Test
    public void registeredPluginIsChosenOverTheNativePlayer() throws Exception {
        // as the app does before it starts the library
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        ExoPlayerPluginRegistrar.registerExoPlayer(RuntimeEnvironment.getApplication());
        try {
            assertTrue(LibraryManager.getInstance().getPluginManager().getPlugin("EXOPLAYER") instanceof ExoPlayerVstbPlugin);
            Map<String, PlayerPluginInterface> players = PlayerPluginManager.getInstance().getRegisteredPlayersById();
            // Guards the comparison: the native player must be present and report itself native,
            // or the choice below would prove nothing.
            assertTrue(players.toString(), players.get("NATIVE").isNativePlayer());

            // Only the item and the registered players are passed in; nothing in this test starts
            // the library.
            PlayerPluginInterface chosen = new DefaultPlayerSelector().selectPlayer(new PlaybackUrlItem("http://127.0.0.1/movie.mp4"), players);

            assertTrue(String.valueOf(chosen), chosen instanceof ExoPlayerPlugin);
            assertEquals("EXOPLAYER", chosen.getId());
        } finally {
            // LibraryManager is reached through getInstance, so without this the registration
            // would carry into later tests in the same process, even after a failed assert.
            LibraryManager.getInstance().getPluginManager().deregisterPlugin(
                    LibraryManager.getInstance().getPluginManager().getPlugin("EXOPLAYER"));
        }
    }
}
