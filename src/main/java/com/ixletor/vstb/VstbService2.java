/*
 * Android service that owns playback and a name-keyed map of lifecycle components. onCreate
 * registers storage and download components, but they start only when initService runs after it
 * creates the PlaybackManager. The first onStartCommand records the static instance and notifies
 * LibraryDataReset and PluginRegistry. onDestroy runs in the opposite order: it stops playback,
 * destroys and clears the components, resets the instance and notifies the same two parties.
 * Clients reach the service through the binder or through the typed getters.
 */
package com.ixletor.vstb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaDownloadManagerService;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;

import java.util.HashMap;
import java.util.Map;

public class VstbService2 extends Service {

	/**
	 * Set on the first start and cleared in onDestroy. A restart after destruction therefore
	 * notifies again.
	 */
	private static VstbService2 instance;

	private static final byte[] ENCODED_STRINGS = {101, 50, -31, 59, 21, 13, -1, 0, -11, 5, -7, -71, 68, 11, 8, -9, -78, 73, 5, 6,
			-15, 13, -4, -13, 11, -76, 83, -14, 13, 4, -13, -6, 2, -69, 67, 12, -2, 3, -1, -1, -9, 9, 6, -1, 31, -44,
			39, 5, -10, 21, 13, -1, -84, 68, 11, 8, -9, -78, 67, 12, -2, 3, -4, -7, 15, -15, -69, 70, 9, 3, -56, -26,
			47, -13, -4, 19, -15, -1, 33, -19, 17, 2, -15, -1, -56, -12, 73, -5, -42, 37, -5, 11, -84, 67, 12, -1, -8,
			3, -2, 14, -3, -17, 19, -11, 6, -1, -70, 21, 13, -1, 0, -11, 5, -7, -71, 68, 11, 8, -9, -52, -26, 31, -25,
			25, -12, 7, 5, -10, 21, 13, -1, -84, 68, 11, 8, -9, -78, 67, 12, -2, 3, -4, -7, 15, -15, -1, -12, 70, 6,
			-11, 6, 12, -57, -12, 73, 5, 6, -15, 9, 6, -58, 31, -28, 19, -3, 7, 5, -10};

	private final IBinder binder = new VstbService2$ServiceBinder(this);

	private PlaybackManager playbackManager;

	/**
	 * HashMap iteration order is unspecified, so components start and stop in no fixed order.
	 * Putting the same key twice replaces the earlier component.
	 */
	private final Map<String, ServiceLifecycleListener> serviceManagers = new HashMap<>();

	@Override
	public void onCreate() {
		decodeString((short) 34, (byte) 16, (short) 89);
		// The typed getters cast by key, so each key must keep the type registered here.
		serviceManagers.put(StorageService.TAG, new StorageService(this));
		serviceManagers.put(MediaDownloadManagerService.SERVICE_NAME, new MediaDownloadManagerService());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new StringBuilder().append(decodeString((short) 29, (byte) 0, (short) 83)).append(startId)
			.append(decodeString((byte) 33, (byte) 39, (short) 15)).append(flags)
			.append(decodeString((byte) 32, (byte) 39, (short) 8)).append(intent);

		// Later onStartCommand calls on a live service skip the notifications.
		if (instance == null) {
			instance = this;

			LibraryDataReset.instance.onServiceStarted(this);
			PluginRegistry.getInstance().notifyServiceStarted(this);
		}

		// If the system kills the process, it does not recreate the service unless start intents
		// are pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		decodeString((short) 35, (byte) 4, (short) 117);
		// Every bind returns the same binder.
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		decodeString((byte) 33, (byte) 4, (short) 0);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		decodeString((byte) 33, (byte) 4, (short) 40);
		return super.onUnbind(intent);
	}

	/**
	 * Calling this again creates a new PlaybackManager without shutting down the old one and sends
	 * onServiceStarted to every component again.
	 */
	public void initService(LibraryConfiguration libraryConfiguration) {
		new StringBuilder().append(decodeString((byte) 22, (byte) 10, (short) 72))
			.append(libraryConfiguration).append(decodeString((byte) 40, (byte) 42, 112));

		playbackManager = new PlaybackManager(this);

		// Until this runs, the getters return components that are registered but have not been
		// started.
		initVstbServiceServiceManagers();
	}

	public void initVstbServiceServiceManagers() {
		for (ServiceLifecycleListener serviceListener : serviceManagers.values()) {
			serviceListener.onServiceStarted(this);
		}
	}

	@Override
	public void onDestroy() {
		decodeString((byte) 0, (byte) 0, (short) 157);

		// The check covers a service destroyed without initService ever being called.
		if (playbackManager != null) {
			playbackManager.shutdownPlaybackManager();
			playbackManager = null;
		}

		// Components are destroyed before the map is cleared. Clearing first would skip their
		// teardown.
		for (ServiceLifecycleListener fileDataStore : serviceManagers.values()) {
			new StringBuilder().append(decodeString((byte) 26, (byte) 0, (short) 54)).append(fileDataStore);
			fileDataStore.onServiceDestroyed();
			new StringBuilder().append(decodeString((byte) 17, (byte) 0, (short) 112)).append(fileDataStore);
		}

		serviceManagers.clear();
		instance = null;

		// External listeners hear of destruction only after every component has been torn down.
		LibraryDataReset.instance.onServiceDestroyed();
		PluginRegistry.getInstance().notifyServiceDestroyed();

		decodeString((byte) 22, (byte) 0, (short) 33);
	}

	/*
	 * calls onAssociationChanged for every registered service
	 */
	public void notifyOnAssociationChanged(Association lastAssociation, Association currentAssociation) {
		// After onDestroy the map is empty, so this does nothing.
		for (ServiceLifecycleListener serviceListener : serviceManagers.values()) {
			serviceListener.onAssociationChanged(lastAssociation, currentAssociation);
		}
	}

	public StorageService getFileStorageManagerService() {
		// Returns null once onDestroy has cleared the map.
		return (StorageService) serviceManagers.get(StorageService.TAG);
	}

	public MediaDownloadManagerService getMediaDownloadManagerService() {
		return (MediaDownloadManagerService) serviceManagers.get(MediaDownloadManagerService.SERVICE_NAME);
	}

	public PlaybackManager getPlaybackManager() {
		return playbackManager;
	}

	/*
	 * Decodes a string from the encoded table: each following character is the previous one plus
	 * the next table entry.
	 */
	private static String decodeString(short sizeKey, byte valueKey, int offsetKey) {
		// Byte and short arguments widen to the declared types. Size is 41 - sizeKey, the first
		// byte is 83 - valueKey, and reading starts one past 160 - offsetKey. For example, the
		// call (0, 0, 157) in onDestroy gives 41 characters from entries 4 through 43.
		byte[] table = ENCODED_STRINGS;
		int value = 83 - valueKey;
		int size = 41 - sizeKey;
		int index = 160 - offsetKey;
		byte[] result = new byte[size];
		int last = size - 1;
		int position;
		if (table == null) {
			position = 0;
			value = index + last;
		} else {
			position = 0;
		}
		while (true) {
			result[position] = (byte) value;
			if (position == last) {
				return new String(result, 0).intern();
			}
			index++;
			// Each later byte is the previous one plus this entry, wrapping to 8 bits when stored.
			byte delta = table[index];
			position++;
			value += delta;
		}
	}

}
