package com.ixletor.vstb.plugin.media.drmagent.v4;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.PluginInterface;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.List;

/**
 * Interface of all DRM agent plugins to implement. A plugin hands out one {@link DRMAgentService}
 * per playback request.
 */
public interface DRMAgentPluginInterface extends PluginInterface
{
    /**
     * The listener for when a DRM agent service is ready.
     */
    public interface DRMAgentPluginServiceListener
    {
        void onServiceReady(DRMAgentService service);

        void onServiceFailed(PluginAgentErrorInfo errorInfo);
    }

    int getNumberOfSimultaneousServicesAllowed();

    List<MediaContainerDescriptor> getSupportedMediaContainers();

    boolean canUsePlayer(PlayerPluginInterface player);

    boolean supportsMultipleUsers();

    void purgeAllCachedItemLicenses(GenericFutureListener<Void, PluginAgentErrorInfo> listener);

    void requestDRMAgentService(Context context, PlaybackItem playbackItem, DRMAgentPluginServiceListener listener);

    boolean isTimeTrusted();
}
