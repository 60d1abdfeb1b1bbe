package tv.velrinia.androidbeta.download;

import android.webkit.URLUtil;

import com.ixletor.vstb.exposed.download.v3.media.IMediaDownloadPluginSelector;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadUrlItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.download.v3.media.item.MediaDownloadOpenVideoCatalogItem;

/**
 * Builds downloadable items and the plugin selection used by the download manager
 */
public class MediaDownloadItemFactory {


    /**
     * Initializes and Returns the PluginSelector for the Caching system
     * @return initialized plugin
     */
    public static IMediaDownloadPluginSelector createPluginSelector() {
        // Returns the shared singleton every time, so repeated installs on the manager never
        // create new selectors.
        return ExoPlayerPluginSelector.getInstance();
    }


    /**
     * Initializes and Returns the Widevine MPEG-DASH container descriptor
     * @return created DRMDescription
     */
    public static MediaContainerDescriptor createDrmDescriptor() {
        // Every catalog download built here uses Widevine over MPEG-DASH.
        DRMDescription drmDescription = DRMDescription.widevineDrmDescription("2.0");
        MediaContainerDescriptor descriptor = new MediaContainerDescriptor(MediaFormat.MPEGDASH,drmDescription);
        return  descriptor;
    }


    /**
     * Creates a MediaDownloadItem out of DownloadTask
     * @param agent - Current MediaDownloadManager
     * @param item - item which is to be made downloadable
     * @return MediaDownloadItemm - Downloadable Item
     *
     * Network URLs become URL items, any other content id an Open Video catalog item
     *
     */
    public static MediaDownloadItem createDownloadItem(MediaDownloadManager agent, ContentDownloadTask item) {
         MediaDownloadItem mediaDownloadItem ;
        String url = item.getContentId();
        // Only http and https content ids become direct URL items. Anything else, including null
        // or empty, is treated as a catalog id.
        if (URLUtil.isNetworkUrl(url)) {
            mediaDownloadItem = new MediaDownloadUrlItem(url, MediaFormat.UNKNOWN);
        } else {
            // The selector is installed on the manager as a side effect of building a catalog
            // item. URL items leave the current selector as it was.
            agent.setPluginSelector(MediaDownloadItemFactory.createPluginSelector());
            ContentItem catalogItem = new ContentItem(url,3);
            MediaContainerDescriptor mediaContainerDescriptor = MediaDownloadItemFactory.createDrmDescriptor();
            mediaDownloadItem = new MediaDownloadOpenVideoCatalogItem(catalogItem,mediaContainerDescriptor);
        }
        return mediaDownloadItem;
    }

}
