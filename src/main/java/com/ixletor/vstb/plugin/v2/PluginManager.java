/*
 * Central registry of VSTB plugins and the services and factories they contribute, with most
 * public methods synchronized on the instance. It keeps registered plugins by id and a separate
 * concurrent map of plugins that have finished loading. It also keeps lists of security and DRM
 * device-id services and composite process and media-item factories. Player, DRM agent and
 * downloader registration is delegated to singleton managers. Lifecycle order: registerPlugin
 * needs the core context; onLibraryInitializing hands each plugin its configuration; loadPlugins
 * passes a snapshot to PluginManager$PluginLoader, which fills activePlugins; unloadPlugins
 * empties activePlugins again. The notify methods fan events out to each registered plugin.
 */
package com.ixletor.vstb.plugin.v2;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.CompositeMediaItemFactory;
import com.ixletor.vstb.DeviceSecurityChecker;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.network.process.InternalProcessFactory;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.PlayerPluginManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaDownloadManagerPluginManager;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.VstbPluginManager;
import com.ixletor.vstb.plugin.core.secure.DeviceSecurityService;
import com.ixletor.vstb.plugin.core.secure.DrmDeviceIdService;
import com.ixletor.vstb.plugin.media.MediaItemFactory;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;
import com.ixletor.vstb.plugin.process.ProcessFactory;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.Validate;

public class PluginManager implements VstbPluginManager {

    /**
     * Registered plugins keyed by id, loaded or not; read and written only inside synchronized
     * methods.
     */
    private final Map<String, VstbPlugin> plugins;
    /**
     * Concurrent map because loader listeners and unload tasks write it from pool threads without
     * holding this object's monitor; package-private for that access.
     */
    final Map<String, VstbPlugin> activePlugins;
    private final List<DeviceSecurityService> securityServices;
    private final List<DrmDeviceIdService> drmDeviceIdServices;

    private InternalProcessFactory processFactory;
    private CompositeMediaItemFactory mediaItemFactories;
    /**
     * Refreshed from the core on each registerPlugin and passed to plugins in
     * onLibraryInitializing.
     */
    private Context context;

    public PluginManager() {
        plugins = new HashMap<>();
        activePlugins = new ConcurrentHashMap<>();
        securityServices = new ArrayList<>();
        drmDeviceIdServices = new ArrayList<>();
        processFactory = new InternalProcessFactory();
        mediaItemFactories = new CompositeMediaItemFactory();
        // Starts the security list with one built-in checker.
        registerSecurityService(new DeviceSecurityChecker());
    }

    public synchronized Collection<VstbPlugin> getPlugins() {
        // Returns a copy, so callers can iterate without the lock and do not see later
        // registrations.
        return Collections.unmodifiableCollection(new ArrayList<>(plugins.values()));
    }

    @Override
    public synchronized VstbPlugin getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    /**
     * Register a {@link DeviceSecurityService}
     * @param deviceSecurityService A non-null reference to a {@link DeviceSecurityService}
     */
    @Override
    public synchronized void registerSecurityService(DeviceSecurityService deviceSecurityService) {
        if (deviceSecurityService == null) {
            throw new IllegalArgumentException("Reference to the " + DeviceSecurityService.class.getSimpleName() + " instance must not be null");
        }
        this.securityServices.add(deviceSecurityService);
    }

    /**
     * Deregister a {@link DeviceSecurityService}
     * @param deviceSecurityService A reference to the {@link DeviceSecurityService}
     */
    @Override
    public synchronized void deregisterSecurityService(DeviceSecurityService deviceSecurityService) {
        this.securityServices.remove(deviceSecurityService);
    }

    /**
     * Register a {@link DrmDeviceIdService}
     * @param drmDeviceIdService a non-null instance of a {@link DrmDeviceIdService}
     */
    @Override
    public synchronized void registerDrmDeviceIdService(DrmDeviceIdService drmDeviceIdService) {
        if (drmDeviceIdService == null) {
            throw new IllegalArgumentException("Reference to the " + DrmDeviceIdService.class.getSimpleName() + " instance must not be null");
        }
        this.drmDeviceIdServices.add(drmDeviceIdService);
    }

    /**
     * Deregister a {@link DrmDeviceIdService}
     * @param drmDeviceIdService a reference to the {@link DrmDeviceIdService}
     */
    @Override
    public synchronized void deregisterDrmDeviceIdService(DrmDeviceIdService drmDeviceIdService) {
        this.drmDeviceIdServices.remove(drmDeviceIdService);
    }

    /**
     * Get the list of all registered {@link com.ixletor.vstb.plugin.core.secure.DeviceSecurityService}(s)
     */
    public synchronized Collection<DeviceSecurityService> getSecurityServices() {
        return Collections.unmodifiableList(new ArrayList<>(securityServices));
    }

    /**
     * Get the list of all registered {@link com.ixletor.vstb.plugin.core.secure.DrmDeviceIdService}
     */
    public synchronized Collection<DrmDeviceIdService> getDrmDeviceIdServices() {
        return Collections.unmodifiableList(new ArrayList<>(drmDeviceIdServices));
    }

    /**
     * Each plugin receives the configuration looked up by its own id; with no registered plugins
     * the loop does nothing.
     */
    public synchronized void onLibraryInitializing(LibraryConfiguration libraryConfiguration) {
        if (libraryConfiguration == null) {
            throw new IllegalArgumentException("Configuration must not be null");
        }
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onPluginConfigurationAvailable(context, libraryConfiguration.getPluginConfiguration(plugin.getId()));
        }
    }

    public synchronized void loadPlugins(Context context, FutureListener<Void> resultListener) {
        // With no plugins, success is reported at once on the caller's thread while the monitor is
        // still held; a checked exception from the listener is rethrown wrapped in
        // RuntimeException.
        if (plugins.isEmpty()) {
            try {
                resultListener.onSuccess(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // The loader copies the plugin map and holds this manager only through a
            // WeakReference; its result reaches resultListener later from the pool.
            PluginManager$PluginLoader pluginLoader = new PluginManager$PluginLoader(context, new WeakReference<>(this), plugins, resultListener);
            pluginLoader.load();
        }
    }

    public synchronized void unloadPlugins(final FutureCallbackListener<Void> resultListener) {
        // Snapshot of the plugins that finished loading; plugins that never loaded get no unload
        // call.
        final Collection<VstbPlugin> pluginsToUnload = new ArrayList<>(activePlugins.values());
        if (pluginsToUnload.isEmpty()) {
            // Nothing to unload, so completion is reported immediately on the caller's thread.
            resultListener.onComplete(null, null);
        } else {
            // One lock is shared by all tasks of this call, so each remove-then-check-empty pair
            // is atomic with respect to its siblings. Example: with A and B active, A's completion
            // leaves B and is not done; B's completion empties the map and fires resultListener.
            final ReentrantLock mutex = new ReentrantLock();
            for (final VstbPlugin plugin : pluginsToUnload) {
                CoreManager.aCore().getNoWaitThreadPool().post(new PluginUnloadTask(this, plugin, mutex, resultListener));
            }
        }
    }

    /**
     * Every registered plugin is told about the new controller, whether or not it was loaded.
     */
    public synchronized void notifyOnPlaybackControllerCreated(WeakReference<PlaybackController> playbackControllerWeakReference, PlaybackControllerListenerModel playbackControllerListenerModel) {
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onPlaybackControllerCreated(playbackControllerWeakReference, playbackControllerListenerModel);
        }
    }

    public synchronized void notifyOnMediaDownloadManagerCreated(MediaDownloadManagerListenerModel mediaDownloadManagerListenerModel) {
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onMediaDownloadManagerCreated(mediaDownloadManagerListenerModel);
        }
    }

    public synchronized void notifyOnProxyClientSessionStarting(PlaybackItem playbackItem, Date startTime, String url, ProxyClient proxyClient) {
        for (VstbPlugin plugin : plugins.values()) {
            // Each plugin receives its own ProxyClientSession carrying the Starting state; the
            // Started and Ended variants below differ only in state.
            plugin.onProxyClientSessionUpdated(playbackItem,
                new ProxyClientSession(ProxyClientSession.State.Starting, url, startTime, proxyClient));
        }
    }

    public synchronized void notifyOnProxyClientSessionStarted(PlaybackItem playbackItem, Date startTime, String url, ProxyClient proxyClient) {
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onProxyClientSessionUpdated(playbackItem,
                new ProxyClientSession(ProxyClientSession.State.Started, url, startTime, proxyClient));
        }
    }

    public synchronized void notifyOnProxyClientSessionEnded(PlaybackItem playbackItem, Date startTime, String url, ProxyClient proxyClient) {
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onProxyClientSessionUpdated(playbackItem,
                new ProxyClientSession(ProxyClientSession.State.Ended, url, startTime, proxyClient));
        }
    }

    @Override
    public synchronized void addProcessFactory(ProcessFactory processFactory) {
        // Validate.notNull throws NullPointerException with this name when the factory is null.
        Validate.notNull(processFactory, "processFactory");
        new StringBuilder("Registering Process Factory: ").append(processFactory);
        // The internal factory is both the list of registered factories and the single
        // ProcessFactory handed out by getProcessFactory.
        this.processFactory.addProcessFactory(processFactory);
    }

    @Override
    public synchronized void removeProcessFactory(ProcessFactory factory) {
        Validate.notNull(factory, "processFactory");
        new StringBuilder("Unregistering Process Factory: ").append(factory);
        this.processFactory.removeProcessFactory(factory);
    }

    @Override
    public ProcessFactory getProcessFactory() {
        // Not synchronized; returns the live composite, so callers see factories registered later.
        return processFactory;
    }

    @Override
    public List<ProcessFactory> getProcessFactories() {
        return processFactory.getProcessFactoryList();
    }

    @Override
    public synchronized void registerMediaItemFactory(MediaItemFactory mediaItemFactory) {
        new StringBuilder("Registering Media Item Factory: ").append(mediaItemFactory);
        // Added to the composite returned by getMediaItemFactory.
        this.mediaItemFactories.addFactory(mediaItemFactory);
    }

    @Override
    public synchronized void deregisterMediaItemFactory(MediaItemFactory mediaItemFactory) {
        new StringBuilder("Unregistering Media Item Factory: ").append(mediaItemFactory);
        mediaItemFactories.removeFactory(mediaItemFactory);
    }

    @Override
    public MediaItemFactory getMediaItemFactory() {
        return mediaItemFactories;
    }

    @Override
    public synchronized void registerPlugin(VstbPlugin plugin) {
        if (plugin != null) {
            // Checked before any state changes, so a missing context leaves the registry
            // untouched.
            this.context = LibraryManager.getInstance().getCore().getContext();

            if (this.context == null) {
                throw new RuntimeException("Please call LibraryManager#registerContext or LibraryManager#registerCore before registering a plugin");
            }

            final String pluginId = plugin.getId();

            final VstbPlugin existingPlugin = plugins.get(pluginId);
            // A second plugin with an id already present is ignored with a warning; the first
            // registration is kept.
            if (existingPlugin != null) {
                CoreManager.aLog().w("Plugin already loaded. Skipping second attempt to load plugin: " + pluginId);
            } else {
                try {
                    // The plugin is in the map while onPluginRegistered runs. If that callback
                    // throws, the entry is removed again and the exception rethrown, so a failed
                    // registration leaves no trace.
                    plugins.put(pluginId, plugin);
                    plugin.onPluginRegistered(this.context);
                } catch (Exception e) {
                    plugins.remove(pluginId);
                    CoreManager.aLog().e("Registering Plugin " + pluginId + " failed due to: " + e);
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    @Override
    public synchronized void deregisterPlugin(VstbPlugin plugin) {
        if (plugin != null) {
            // Matched by id, so any instance carrying the registered id removes it; the callback
            // goes to the stored instance.
            final VstbPlugin existingPlugin = plugins.get(plugin.getId());
            if (existingPlugin != null) {
                // Removed before the callback; an exception from onPluginDeregistered is logged
                // and does not undo the removal.
                plugins.remove(existingPlugin.getId());
                try {
                    existingPlugin.onPluginDeregistered();
                    existingPlugin.getId();
                } catch (Exception e) {
                    CoreManager.aLog().e("Unregistered Plugin " + existingPlugin.getId() + " failed to complete successfully due to " + e);
                }
            }
        }
    }

    @Override
    public List<VstbPlugin> getRegisteredPlugins() {
        // getPlugins already copies under the lock; this only converts the copy to an unmodifiable
        // list.
        return Collections.unmodifiableList(new ArrayList<>(getPlugins()));
    }

    @Override
    public synchronized void registerDRMAgent(DRMAgentPluginInterface drmppi) {
        drmppi.getId();
        PlayerPluginManager.getInstance().registerDRMAgent(drmppi);
    }

    @Override
    public synchronized void deregisterDRMAgent(DRMAgentPluginInterface drmppi) {
        drmppi.getId();
        PlayerPluginManager.getInstance().unregisterDRMAgent(drmppi);
    }

    @Override
    public List<DRMAgentPluginInterface> getRegisteredDRMAgents() {
        return PlayerPluginManager.getInstance().getRegisteredDRMAgents();
    }

    @Override
    public List<MediaContainerDescriptor> getSupportedAgentContainers() {
        // A HashSet collapses equal descriptors reported by several agents, so the returned order
        // is not stable.
        final Set<MediaContainerDescriptor> mediaContainerDescriptors = new HashSet<>();
        for (DRMAgentPluginInterface drmAgentPluginInterface : getRegisteredDRMAgents()) {
            mediaContainerDescriptors.addAll(drmAgentPluginInterface.getSupportedMediaContainers());
        }
        return Collections.unmodifiableList(new ArrayList<>(mediaContainerDescriptors));
    }

    @Override
    public synchronized void registerPlayer(PlayerPluginInterface playerPluginInterface) {
        playerPluginInterface.getId();
        PlayerPluginManager.getInstance().registerPlayer(playerPluginInterface);
    }

    @Override
    public synchronized void deregisterPlayer(PlayerPluginInterface playerPluginInterface) {
        playerPluginInterface.getId();
        PlayerPluginManager.getInstance().unregisterPlayer(playerPluginInterface);
    }

    @Override
    public List<PlayerPluginInterface> getRegisteredPlayers() {
        return PlayerPluginManager.getInstance().getRegisteredPlayers();
    }

    @Override
    public List<MediaContainerDescriptor> getSupportedPlayerContainers() {
        final Set<MediaContainerDescriptor> mediaContainerDescriptors = new HashSet<>();
        // Agent containers come first, then each player format paired with a clear-DRM
        // description. Example: a player supporting two formats adds two descriptors, fewer if an
        // equal one is already present.
        mediaContainerDescriptors.addAll(getSupportedAgentContainers());
        for (PlayerPluginInterface playerPluginInterface : getRegisteredPlayers()) {
            for (MediaFormat mediaFormat : playerPluginInterface.getSupportedFormats()) {
                mediaContainerDescriptors.add(new MediaContainerDescriptor(mediaFormat, DRMDescription.clearDrmDescription()));
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(mediaContainerDescriptors));
    }


    @Override
    public synchronized void registerDownloaderPlugin(MediaDownloadPluginInterface mediaDownloadPluginInterface) {
        mediaDownloadPluginInterface.getId();
        MediaDownloadManagerPluginManager.getInstance().registerDownloadPlugin(mediaDownloadPluginInterface);
    }

    @Override
    public synchronized void deregisterDownloaderPlugin(MediaDownloadPluginInterface mediaDownloadPluginInterface) {
        mediaDownloadPluginInterface.getId();
        MediaDownloadManagerPluginManager.getInstance().unregisterDownloadPlugin(mediaDownloadPluginInterface);
    }

    @Override
    public List<MediaDownloadPluginInterface> getRegisteredDownloaders() {
        return MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins();
    }

    @Override
    public List<MediaContainerDescriptor> getSupportedMediaDownloaderContainers() {
        // Union of the containers of every registered downloader, with equal descriptors merged.
        final Set<MediaContainerDescriptor> mediaContainerDescriptors = new HashSet<>();
        for (MediaDownloadPluginInterface mediaDownloadPluginInterface : getRegisteredDownloaders()) {
            mediaContainerDescriptors.addAll(mediaDownloadPluginInterface.getSupportedMediaContainers());
        }
        return Collections.unmodifiableList(new ArrayList<>(mediaContainerDescriptors));
    }

    @Override
    public synchronized void notifyPluginError(String pluginInterfaceId, ErrorInfo errorInfo) {
        Object[] logArgs = {pluginInterfaceId, errorInfo.toString()};
        // Each registered plugin is told, including the one whose interface reported the error.
        for (VstbPlugin plugin : plugins.values()) {
            plugin.onPluginError(pluginInterfaceId, errorInfo);
        }
    }

    /**
     * Unloads one active plugin. The plugin's completion callback, or an exception thrown from
     * onPluginUnloaded, removes it from activePlugins.
     */
    static class PluginUnloadTask implements Runnable {

        final PluginManager pluginManager;
        final VstbPlugin plugin;
        final Lock lock;
        final FutureCallbackListener<Void> listener;

        PluginUnloadTask(PluginManager pluginManager, VstbPlugin plugin, ReentrantLock lock, FutureCallbackListener<Void> listener) {
            this.pluginManager = pluginManager;
            this.plugin = plugin;
            this.lock = lock;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                plugin.onPluginUnloaded(new UnloadCompleteListener(this));
            } catch (Exception e) {
                (CoreManager.aLog()).e((new StringBuilder()).append("Exception unloading plugin ").append(plugin.getId()).toString() + " due to " + e);
                lock.lock();
                pluginManager.activePlugins.remove(plugin.getId());
                // Completion is judged on the manager's whole active map, so the listener fires
                // once no plugin remains active.
                boolean done = pluginManager.activePlugins.isEmpty();
                lock.unlock();
                if (done) {
                    listener.onComplete(null, null);
                }
            }
        }

        /**
         * Called by the plugin when its unload finishes; does the same removal and emptiness check
         * as the exception path, under the shared lock.
         */
        static class UnloadCompleteListener implements com.ixletor.core.config.exposed.concurrent.FutureCallbackListener<java.lang.Void> {

            final PluginUnloadTask outerTask;

            UnloadCompleteListener(PluginUnloadTask outerTask) {
                this.outerTask = outerTask;
            }

            @Override
            public void onComplete(java.lang.Object resultTag, java.lang.Void result) {
                outerTask.lock.lock();
                outerTask.pluginManager.activePlugins.remove(outerTask.plugin.getId());
                boolean done = outerTask.pluginManager.activePlugins.isEmpty();
                outerTask.lock.unlock();

                if (done) {
                    outerTask.listener.onComplete(null, null);
                }
            }
        }
    }
}
