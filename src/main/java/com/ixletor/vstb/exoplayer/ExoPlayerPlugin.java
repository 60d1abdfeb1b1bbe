/*
 * Registers ExoPlayer as a non-native player plugin under the id "EXOPLAYER". It reports its
 * supported formats from ExoPlayerVstbPlugin's containers and allows four simultaneous instances.
 * requestPlayer installs the shared cookie manager as the JVM default, then creates an
 * ExoPlayerPlayer and hands it to the listener synchronously.
 */
package com.ixletor.vstb.exoplayer;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface.PlayerPluginInterfaceListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

/**
 * The {@link ExoPlayerPlugin} class is used to instantiate ExoPlayer.
 */

public final class ExoPlayerPlugin implements PlayerPluginInterface
{
    /**
     * Created once in the static block with ACCEPT_ORIGINAL_SERVER, so cookies are accepted only
     * from the server that sets them; all plugin instances share this one manager.
     */
    private static final CookieManager cookieManager;

    static
    {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public final String getId()
    {
        return "EXOPLAYER";
    }

    @Override
    public final String getVersion()
    {
        return "1.5.9";
    }

    @Override
    public final List<MediaFormat> getSupportedFormats()
    {
        return MediaContainerDescriptor.getSupportedMediaFormats(ExoPlayerVstbPlugin.getSupportedMediaContainers());
    }

    @Override
    public final void requestPlayer(final Context context, final PlaybackItem playbackItem, final ViewGroup viewGroup, final PlayerPluginInterfaceListener playerPluginInterfaceListener)
    {
        CoreManager.aLog().i("Requesting Exo Player for " + playbackItem);

        // CookieHandler.setDefault is process-wide, so the identity check skips the call when this
        // manager is already installed.
        if (CookieHandler.getDefault() != cookieManager)
        {
            CookieHandler.setDefault(cookieManager);
        }

        playerPluginInterfaceListener.onPlayerCreated(new ExoPlayerPlayer(context, playbackItem, viewGroup));
    }

    @Override
    public final boolean isNativePlayer()
    {
        return false;
    }

    @Override
    public final int getNumberOfSimultaneousPlayerInstancesAllowed()
    {
        return 4;
    }
}
