/*
 * Supplies one lazily created selector that picks, from the plugins offered by the media download
 * library, the one whose id is "EXOPLAYER".
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.vstb.exposed.download.v3.media.IMediaDownloadPluginSelector;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.Map;

/**
 * Selects the ExoPlayer download plugin
 * This Class is singleton
 */
class ExoPlayerPluginSelector implements IMediaDownloadPluginSelector {

    private static ExoPlayerPluginSelector instance;

    public static ExoPlayerPluginSelector getInstance() {
        // Returns without locking once the instance exists; the locked block creates it on first
        // use.
        if (instance != null) {
            return instance;
        }
        synchronized(ExoPlayerPluginSelector.class) {
            if (instance == null) {
                instance = new ExoPlayerPluginSelector();
            }
         return instance;
        }
    }

    private ExoPlayerPluginSelector() {
        // do Nothing
    }


    @Override
    public MediaDownloadPluginInterface selectDownloadPlugin(MediaDownloadItem item, Map<String, MediaDownloadPluginInterface> plugins) {
       MediaDownloadPluginInterface supportedPlugin = null;
        // Returns the first match in the map's iteration order, or null when no plugin has that
        // id; an empty map also yields null.
        for (MediaDownloadPluginInterface candidatePlugin : plugins.values()) {
            if ("EXOPLAYER".equals(candidatePlugin.getId())) {
                supportedPlugin = candidatePlugin;
                break;
            }
        }
        return supportedPlugin;
    }
}
