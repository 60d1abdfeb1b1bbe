package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.hidden.player.v4.builtin.drmagent.clear.ClearDRMAgentPlugin;
import com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative.AndroidNativePlayerPlugin;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceManager;
import com.ixletor.vstb.hidden.player.v4.manager.player.PlayerRequestManager;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the registered DRMAgent and Player plugins
 */
public class PlayerPluginManager {

	/**
	 * One serial pool is shared by every plugin manager and by the unregister tasks, so queued
	 * unregister work runs in posting order with the managers' own tasks.
	 */
	private final SerialThreadPool threadPool = CoreManager.aCore().newSerialThreadPool();

	/**
	 * These are synchronized lists, so single calls are atomic but iteration is not. Readers below
	 * copy the list before looping so a concurrent add cannot break the loop.
	 */
	final List<DRMAgentServiceManager> drmAgentManagers = Collections.synchronizedList(new ArrayList<DRMAgentServiceManager>());
	final List<PlayerRequestManager> playerManagers = Collections.synchronizedList(new ArrayList<PlayerRequestManager>());

	/**
	 * INSTANCE is built on the first getInstance() call. The constructor registers plugins, so
	 * that first call throws IllegalStateException unless the library is NotRunning or
	 * PreAssociating.
	 */
	static class Singleton {
		public static PlayerPluginManager INSTANCE = new PlayerPluginManager();

		private Singleton() {}
	}


	/**
	 * This is the singleton getter for the {@link PlayerPluginManager}
	 *
	 * @return The singleton {@link PlayerPluginManager}
	 */
	public static PlayerPluginManager getInstance() {
		return Singleton.INSTANCE;
	}


	/**
	 * The built-in plugins are registered first, so they always sit at the head of both lists.
	 */
	private PlayerPluginManager() {
		// register ClearDRM and Android
		registerDRMAgent(new ClearDRMAgentPlugin());
		registerPlayer(new AndroidNativePlayerPlugin());
	}

	/**
	 * This returns the live synchronized list, not a copy. Callers that iterate it must
	 * synchronize on it.
	 */
	public List<DRMAgentServiceManager> getDrmAgentInterfaceManagers() {
		return drmAgentManagers;
	}

	public SerialThreadPool getSerialThreadPool() {
		return threadPool;
	}

	/**
	 * Registers a {@link DRMAgentPluginInterface}
	 *
	 * @param drmAgent A {@link DRMAgentPluginInterface}
	 * @throws IllegalStateException When attempting to register a DRMAgentPlugin while the library is running
	 */
	public void registerDRMAgent(final DRMAgentPluginInterface drmAgent) {
		// Registering is allowed in NotRunning and PreAssociating. Unregistering below is allowed
		// only in NotRunning.
		State state = LibraryManager.getInstance().getState();
		if (state != State.NotRunning &&
				state != State.PreAssociating) {
			throw new IllegalStateException("Cannot Register DRMAgent Plugin if Library is running");
		}
		final DRMAgentServiceManager manager = new DRMAgentServiceManager(drmAgent, threadPool);
		drmAgentManagers.add(manager);
		CoreManager.aLog().i("Registered DRMAgent Plugin (" + drmAgent.getId() + "/" + drmAgent.getVersion() + ")");
	}


	/**
	 * Unregisters a {@link DRMAgentPluginInterface}
	 *
	 * @param drmAgent A {@link DRMAgentPluginInterface}
	 * @throws IllegalStateException When attempting to unregister a DRMAgentPlugin while the library is running
	 */
	public void unregisterDRMAgent(final DRMAgentPluginInterface drmAgent) {
		if (LibraryManager.getInstance().getState() == State.NotRunning) {
			// The lookup and shutdown run later on the serial pool, so this returns before the
			// plugin is shut down. Nothing here removes the entry from the list; only shutdown()
			// is requested.
			threadPool.post(new Runnable() {
				@Override
				public void run() {
					DRMAgentServiceManager manager = null;
					// Snapshot so a concurrent register cannot change the list during the loop.
					List<DRMAgentServiceManager> drmAgentManagers = Collections.unmodifiableList(new ArrayList<DRMAgentServiceManager>(PlayerPluginManager.this.drmAgentManagers));
					for (DRMAgentServiceManager drmAgentManager : drmAgentManagers) {
						// Matches by identity, not equals(). An equal but distinct instance counts
						// as never registered. If the same instance was registered twice, only the
						// first manager is shut down.
						if (drmAgentManager.getAgentPluginInterface() == drmAgent) {
							manager = drmAgentManager;
							break;
						}
					}
					if (manager == null) {
						// An unknown plugin only logs a warning. The task runs asynchronously, so
						// there is no caller left to throw to.
						CoreManager.aLog().w("Unregistered DRMAgent Plugin (" + drmAgent.getId() + "/" + drmAgent.getVersion() + ") that was never registered");
					} else {
						CoreManager.aLog().i("Shutdown of DRMAgent Plugin (" + drmAgent.getId() + "/" + drmAgent.getVersion() + ") requested");
						manager.shutdown();
					}
				}
			});
		} else {
			throw new IllegalStateException("Cannot Unregister DRMAgent Plugin if Library is running");
		}
	}

	/**
	 * Retrieves a {@link List} of DRMAgents
	 *
	 * @return The {@link List} of DRMAgents
	 */
	public List<DRMAgentPluginInterface> getRegisteredDRMAgents() {
		List<DRMAgentPluginInterface> drmAgents = new ArrayList<DRMAgentPluginInterface>();
		List<DRMAgentServiceManager> drmAgentManagers = Collections.unmodifiableList(new ArrayList<DRMAgentServiceManager>(this.drmAgentManagers));
		for (DRMAgentServiceManager manager : drmAgentManagers) {
			drmAgents.add(manager.getAgentPluginInterface());
		}
		return Collections.unmodifiableList(drmAgents);
	}

	/**
	 * Retrieves a {@link List} of DRMAgents that support a {@link MediaContainerDescriptor}
	 *
	 * @param descriptor The {@link MediaContainerDescriptor} to find the DrmAgent for
	 * @return The {@link List} of DrmAgents
	 */
	public List<DRMAgentPluginInterface> getRegisteredDRMAgents(MediaContainerDescriptor descriptor) {
		List<DRMAgentPluginInterface> drmAgents = new ArrayList<DRMAgentPluginInterface>();
		List<DRMAgentServiceManager> drmAgentManagers = Collections.unmodifiableList(new ArrayList<DRMAgentServiceManager>(this.drmAgentManagers));
		for (DRMAgentServiceManager manager : drmAgentManagers) {
			DRMAgentPluginInterface agent = manager.getAgentPluginInterface();
			// Descriptors are compared with equals(). The break adds each agent at most once, even
			// if it lists the same descriptor twice.
			for (MediaContainerDescriptor mediaContainerDescriptor : agent.getSupportedMediaContainers()) {
				if (mediaContainerDescriptor.equals(descriptor)) {
					drmAgents.add(manager.getAgentPluginInterface());
					break;
				}
			}
		}
		return Collections.unmodifiableList(drmAgents);
	}


	/**
	 * Retrieves a {@link Map} of DRMAgents using the {@link DRMAgentPluginInterface#getId()} as the key
	 *
	 * @return The {@link Map} of DRMAgents
	 */
	public Map<String, DRMAgentPluginInterface> getRegisteredDRMAgentsById() {
		Map<String, DRMAgentPluginInterface> drmAgentsMap = new HashMap<String, DRMAgentPluginInterface>();
		List<DRMAgentPluginInterface> drmAgents = getRegisteredDRMAgents();
		for (DRMAgentPluginInterface drmAgent : drmAgents) {
			// Ids are not checked for uniqueness on registration. With duplicate ids, the agent
			// later in the list replaces the earlier one here.
			drmAgentsMap.put(drmAgent.getId(), drmAgent);
		}
		return Collections.unmodifiableMap(drmAgentsMap);
	}


	/**
	 * Registers a {@link PlayerPluginInterface}
	 *
	 * @param player A {@link PlayerPluginInterface}
	 * @throws IllegalStateException When attempting to register a Player Plugin while the library is running
	 */
	public void registerPlayer(final PlayerPluginInterface player) {
		State state = LibraryManager.getInstance().getState();
		if (state != State.NotRunning && state != State.PreAssociating) {
			throw new IllegalStateException("Cannot Register player Plugin if Library is running");
		}
		final PlayerRequestManager manager = new PlayerRequestManager(player, threadPool);
		playerManagers.add(manager);
		CoreManager.aLog().i("Registered Player Plugin (" + player.getId() + "/" + player.getVersion() + ")");
	}


	/**
	 * Unregisters a {@link PlayerPluginInterface}
	 *
	 * @param player A {@link PlayerPluginInterface}
	 * @throws IllegalStateException When attempting to ungregister a Player Plugin while the library is running
	 */
	public void unregisterPlayer(final PlayerPluginInterface player) {
		if (LibraryManager.getInstance().getState() == State.NotRunning) {
			threadPool.post(new Runnable() {
				@Override
				public void run() {
					PlayerRequestManager manager = null;
					// Same identity match as for DRM agents: only the first manager holding this
					// exact instance is shut down.
					for (PlayerRequestManager currentManager : new ArrayList<PlayerRequestManager>(playerManagers)) {
						if (currentManager.getPlayerPluginInterface() == player) {
							manager = currentManager;
							break;
						}
					}
					if (manager == null) {
						CoreManager.aLog().w("Unregistered Player Plugin (" + player.getId() + "/" + player.getVersion() + ") that was never registered");
					} else {
						CoreManager.aLog().i("Shutdown of Player Plugin (" + player.getId() + "/" + player.getVersion() + ") requested");
						manager.shutdown();
					}
				}
			});
		} else {
			throw new IllegalStateException("Cannot Unregister Player Plugin if Library is running");
		}
	}

	public void removePlayerRequestManager(PlayerRequestManager playerRequestManager){
		// Unlike registration, removal is refused in PreAssociating as well.
		if (LibraryManager.getInstance().getState() == State.NotRunning) {
			playerManagers.remove(playerRequestManager);
		} else {
			throw new IllegalStateException("Cannot Unregister Player Plugin if Library is running");
		}
	}

	/**
	 * Retrieves a {@link List} of Players
	 *
	 * @return The {@link List} of players
	 */
	public List<PlayerPluginInterface> getRegisteredPlayers() {
		List<PlayerPluginInterface> players = new ArrayList<PlayerPluginInterface>();
		List<PlayerRequestManager> playerManagers = Collections.unmodifiableList(new ArrayList<PlayerRequestManager>(this.playerManagers));
		for (PlayerRequestManager manager : playerManagers) {
			players.add(manager.getPlayerPluginInterface());
		}
		return Collections.unmodifiableList(players);
	}


    /**
     * Retrieves the {@link PlayerRequestManager} for a given {@link PlayerPluginInterface}
     * @param playerPlugin A {@link PlayerPluginInterface}
     *
     * @return The {@link PlayerRequestManager} that manages the {@link PlayerPluginInterface}
     */
    public PlayerRequestManager getPlayerRequestManager(PlayerPluginInterface playerPlugin) {
        // Identity match. The result is null when the plugin was never registered.
        for (PlayerRequestManager request : playerManagers) {
            if (request.getPlayerPluginInterface() == playerPlugin) {
                return request;
            }
        }
        return null;
    }

    /**
     * Retrieves the list of {@link PlayerRequestManager}s of the registered players.
     * @return The {@link List} of {@link PlayerRequestManager}s
     */
	public List<PlayerRequestManager> getPlayerInterfaceManagers() { return playerManagers; }


	/**
	 * Retrieves a {@link Map} of Players using the {@link PlayerPluginInterface#getId()} as the key
	 *
	 * @return The {@link Map} of Players
	 */
	public Map<String, PlayerPluginInterface> getRegisteredPlayersById() {
		Map<String, PlayerPluginInterface> playersMap = new HashMap<String, PlayerPluginInterface>();
		for (PlayerRequestManager playerManager : playerManagers) {
			PlayerPluginInterface player = playerManager.getPlayerPluginInterface();
			// With duplicate player ids, the player later in the list wins.
			playersMap.put(player.getId(), player);
		}
		return Collections.unmodifiableMap(playersMap);
	}

	/**
	 * Get a collection of media formats supported by a registered {@link DRMAgentPluginInterface} DRMAgent
	 *
	 * @return The {@link Collection} of {@link MediaFormat}
	 */
	public Collection<MediaFormat> getMediaFormats() {
		// A Set, so a format offered by several agents or containers appears once. A new set is
		// built on every call.
		Set<MediaFormat> mediaFormats = new HashSet<MediaFormat>();
		List<DRMAgentPluginInterface> drmAgents = getRegisteredDRMAgents();
		for (DRMAgentPluginInterface drmAgent : drmAgents) {
			for (MediaContainerDescriptor mediaContainer : drmAgent.getSupportedMediaContainers()) {
				mediaFormats.add(mediaContainer.getMediaFormat());
			}
		}
		return mediaFormats;
	}


	/**
	 * Get a collection of DRMs supported by a registered {@link DRMAgentPluginInterface} DRMAgent based on the {@link MediaFormat} provided
	 *
	 * @param mediaFormat The {@link MediaFormat} to find supported {@link DRMDescription} for
	 * @return The {@link Collection} of {@link DRMDescription}
	 */
	public Collection<DRMDescription> getDRMDescriptions(MediaFormat mediaFormat) {
		Set<DRMDescription> drmDescriptions = new HashSet<DRMDescription>();
		List<DRMAgentPluginInterface> drmAgents = getRegisteredDRMAgents();
		for (DRMAgentPluginInterface drmAgent : drmAgents) {
			for (MediaContainerDescriptor mediaContainer : drmAgent.getSupportedMediaContainers()) {
				// Containers whose format differs are skipped. Agents with no matching container
				// add nothing, so the result can be empty.
				if (mediaContainer.getMediaFormat() == mediaFormat) {
					drmDescriptions.add(mediaContainer.getDrmDescription());
				}
			}
		}
		return drmDescriptions;
	}


	/**
	 * Retrieves a {@link List} of DRMAgent Ids that support the {@link MediaFormat} and {@link DRMDescription} pair
	 *
	 * @param mediaFormat    A {@link MediaFormat}
	 * @param drmDescription A {@link DRMDescription}
	 * @return The {@link Collection<String>} of DRMAgent Ids
	 */
	public Collection<String> getDrmAgentIds(MediaFormat mediaFormat, DRMDescription drmDescription) {
		// contains() relies on MediaContainerDescriptor.equals() to match this freshly built
		// descriptor against each agent's list.
		MediaContainerDescriptor mediaContainerDescriptor = new MediaContainerDescriptor(mediaFormat, drmDescription);
		List<DRMAgentPluginInterface> drmAgents = getRegisteredDRMAgents();
		List<String> drmAgentIds = new ArrayList<String>();
		for (DRMAgentPluginInterface drmAgent : drmAgents) {
			if (drmAgent.getSupportedMediaContainers().contains(mediaContainerDescriptor)) {
				drmAgentIds.add(drmAgent.getId());
			}
		}
		// If the same agent is registered twice, its id appears twice here.
		return drmAgentIds;
	}

	/**
	 * Retrieves a {@link List} of Player Ids that support the {@link MediaFormat} and DRMAgent Id pair
	 * <p/>
	 * NOTE: If no DRMAgent is registered under the Id provided, the players are not filtered by DRMAgent
	 * <br/>NOTE: If a {@link MediaFormat} other than {@link MediaFormat#UNKNOWN} is provided, it will be checked against the player's supported media formats. If the {@link MediaFormat} is {@link MediaFormat#UNKNOWN}, then the player will be assumed to support it.
	 *
	 * @param mediaFormat The {@link MediaFormat} to refer to
	 * @param drmAgentId  The {@link DRMAgentPluginInterface} Id
	 * @return The {@link List} of {@link PlayerPluginInterface} Ids that satisfy the search criteria
	 */
	public Collection<String> getPlayerIds(MediaFormat mediaFormat, String drmAgentId) {
		List<String> playerIds = new ArrayList<String>();
		List<PlayerPluginInterface> players = getRegisteredPlayers();
		// An unknown id gives null, and null turns off DRM filtering entirely. For example, an id
		// no agent uses returns every player that supports the format.
		DRMAgentPluginInterface drmAgentPlugin = getRegisteredDRMAgentsById().get(drmAgentId);
		for (PlayerPluginInterface player : players) {
			if (drmAgentPlugin == null || drmAgentPlugin.canUsePlayer(player)) {
				// UNKNOWN skips the format check, so every player that passed the DRM check is
				// included.
				if (mediaFormat == MediaFormat.UNKNOWN || player.getSupportedFormats().contains(mediaFormat)) {
					playerIds.add(player.getId());
				}
			}
		}
		return playerIds;
	}

}
