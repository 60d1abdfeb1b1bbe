package com.ixletor.vstb.plugin;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.plugin.core.secure.DeviceSecurityService;
import com.ixletor.vstb.plugin.core.secure.DrmDeviceIdService;
import com.ixletor.vstb.plugin.media.MediaItemFactory;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;
import com.ixletor.vstb.plugin.process.ProcessFactory;

import java.util.List;

/**
 * Central registry of VSTB plugins and the sub-plugins they contribute: DRM agents, players,
 * downloaders, media item factories, process factories, a DRM device id service and device
 * security services. Each register call has a matching deregister call that takes the same
 * instance. Deregistering a top-level plugin also drops the sub-plugins it registered. The
 * supported-container lists reflect the currently registered agents, players and downloaders, so
 * they change whenever those registrations do. Process factories form an ordered chain in which
 * the most recently added factory comes first. getProcessFactory assumes the chain holds exactly
 * one entry and throws otherwise, so code that adds a second factory must read the chain through
 * getProcessFactories. Only the library's default media item factory can be returned, so a
 * replacement must be deregistered before getMediaItemFactory is used again. getPlugin returns
 * null for an unknown id.
 */
public interface VstbPluginManager {
    /**
     * Register a VstbPlugin.
     *
     * @param vstbPlugin The plugin to add to the service
     */
    void registerPlugin(VstbPlugin vstbPlugin);

    /**
     * Removes the given plugin from the list.  This will deregister any sub-plugins registered by this
     * plugin.
     * @param vstbPlugin The plugin to remove from the service
     */
    void deregisterPlugin(VstbPlugin vstbPlugin);

    /**
     * Returns a list of registered/supported media item containers.
     *
     * @return A list of registered media containers with the service
     */
    List<MediaContainerDescriptor> getSupportedAgentContainers();

    /**
     * Returns a list of registered/supported media item containers for the registered players for
     * playback.
     *
     * @return A list of registered media containers with the service
     */
    List<MediaContainerDescriptor> getSupportedPlayerContainers();

    /**
     * Returns a list of registered/supported media item containers for the registered downloaders.
     * @return A list of registered media containers with the service
     */
    List<MediaContainerDescriptor> getSupportedMediaDownloaderContainers();

    /**
     * Gets a list of all registered vstb plugins
     *
     * @return List of vstbplugins
     */
    List<VstbPlugin> getRegisteredPlugins();

    /**
     * Gets the VstbPlugin associated with the given ID
     *
     * @param pluginId The ID of the plugin
     * @return The VstbPlugin with the given pluginId.  If one does not exist, it will return null.
     */
    VstbPlugin getPlugin(String pluginId);

    /**
     * Registers a DRM Agent with the plugin service
     *
     * @param drmAgentPluginInterface DRM Agent to register
     */
    void registerDRMAgent(DRMAgentPluginInterface drmAgentPluginInterface);

    /**
     * Removes the DRM agent from the service
     *
     * @param drmAgentPluginInterface DRM Agent to remove
     */
    void deregisterDRMAgent(DRMAgentPluginInterface drmAgentPluginInterface);

    /**
     * Returns the list of registered DRM Agents that are available for playback.
     *
     * @return A list of DRM Agents that satisfy the plugin interface delegate
     */
    List<DRMAgentPluginInterface> getRegisteredDRMAgents();

    /**
     * Registers the given player to the service.
     *
     * @param playerPluginInterface The player to register with
     */
    void registerPlayer(PlayerPluginInterface playerPluginInterface);

    /**
     * Removes the given player from the service
     *
     * @param playerPluginInterface The plugin to deregister
     */
    void deregisterPlayer(PlayerPluginInterface playerPluginInterface);

    /**
     * Returns a list of all registered players for playback
     *
     * @return A list of registered players for playback
     */
    List<PlayerPluginInterface> getRegisteredPlayers();

    /**
     * Registers a MediaItemFactory with the plugin service.
     *
     * @param mediaItemFactory The factory to be used in the service
     */
    void registerMediaItemFactory(MediaItemFactory mediaItemFactory);

    /**
     * Removes the media item factory from the plugin service
     *
     * @param mediaItemFactory The factory to be removed
     */
    void deregisterMediaItemFactory(MediaItemFactory mediaItemFactory);

    /**
     * Returns the library's instance of a MediaItemFactory.  This MediaItemFactory is registered
     * with the plugin service by default.  If a different MediaItemFactory is registered with the
     * plugin service and this has not been removed, then this will fail.
     *
     * @return The registered factory with the plugin service
     */
    MediaItemFactory getMediaItemFactory();

    /**
     * Registers the downloader plugin with the service.
     *
     * @param mediaDownloadPluginInterface The downloader to register with the plugin service
     */
    void registerDownloaderPlugin(MediaDownloadPluginInterface mediaDownloadPluginInterface);

    /**
     * Removes the downloader plugin from the service.
     *
     * @param mediaDownloadPluginInterface The downloader to remove from the service
     */
    void deregisterDownloaderPlugin(MediaDownloadPluginInterface mediaDownloadPluginInterface);

    /**
     * Get the list of current registered downloaders
     *
     * @return A list of registered downloader plugins for downloading
     */
    List<MediaDownloadPluginInterface> getRegisteredDownloaders();

    /**
     * Registers the DrmDeviceIdService for retrieving the device drm id
     *
     * @param drmDeviceIdService The Drm device id service to set
     */
    void registerDrmDeviceIdService(DrmDeviceIdService drmDeviceIdService);

    /**
     * Removes a previously registered DrmDeviceIdService registered with the library.
     *
     * @param drmDeviceIdService The Drm device id service to remove
     */
    void deregisterDrmDeviceIdService(DrmDeviceIdService drmDeviceIdService);

    /**
     * Add the process factory.  This will be inserted as the first element of the process
     * factories.
     *
     * @param processFactory Factory to add
     */
    void addProcessFactory(ProcessFactory processFactory);

    /**
     * Remove the process factory.  This will remove the specified process factory for the
     * process chain.
     *
     * @param processFactory Process factory to remove
     */
    void removeProcessFactory(ProcessFactory processFactory);

    /**
     * Returns the list of process factories that are currently set in the library.
     *
     * @return A list of process factories used by the library
     */
    List<ProcessFactory> getProcessFactories();

    /**
     * Returns the singular process factory that is used.  If there is more than one process
     * factory, then a RuntimeException will be thrown.
     *
     * @return The singular process factory.
     */
    ProcessFactory getProcessFactory();

    /**
     * Register a DeviceSecurityService plugin.
     *
     * @param deviceSecurityService The plugin to add to the service
     */
    void registerSecurityService(DeviceSecurityService deviceSecurityService);

    /**
     * Unregister a DeviceSecurityService plugin.
     *
     * @param deviceSecurityService The plugin to remove from the service
     */
    void deregisterSecurityService(DeviceSecurityService deviceSecurityService);

    /**
     * Helper method to notify plugins that an error has occurred
     *
     * @param pluginId The plugin ID that the error is associated to
     * @param errorInfo The error information to be passed to the plugin
     */
    void notifyPluginError(String pluginId, ErrorInfo errorInfo);
}
