/*
 * Tests the storage classes under Robolectric: a named property store, the preference store, the
 * per-user playback cache, and the file storage manager's directories. Most checks write through
 * one instance and read through a new one, so the data must outlive the instance that wrote it.
 * Each test then purges or removes its data and checks that reads come back empty or at their
 * default. setUp registers the application with LibraryManager before each test, ahead of any
 * store being built.
 */
package com.ixletor.vstb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.database.CustomDataStore;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackCuePointHistory$DefaultCuePointRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory$CuePointRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StoragePathType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresBaseTest {

    /**
     * Set fresh for each test in setUp; the file storage test compares paths against its files
     * directory.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every store a test constructs is created after the context is
        // registered.
        LibraryManager.getInstance().registerContext(app);
    }

    @Test
    public void customDataStoreKeepsTypedPropertiesUntilPurged() {
        CustomDataStore store = new CustomDataStore("vstbbase_properties");
        store.setStringProperty("name", "viewer");
        store.setLongProperty("count", 42L);
        store.setBooleanProperty("flag", Boolean.TRUE);
        // Overwrites name, so the key count checked below stays at 3 rather than 4.
        store.setStringProperty("name", "viewer-2");

        // Same store name, new instance: the reads below must come from what the first instance
        // wrote.
        CustomDataStore again = new CustomDataStore("vstbbase_properties");
        assertEquals("viewer-2", again.getStringProperty("name"));
        assertEquals(Long.valueOf(42L), again.getLongProperty("count"));
        assertTrue(again.getBooleanProperty("flag"));
        // The test expects the default 7 when the key holds a string rather than a long.
        assertEquals(Long.valueOf(7L), again.optLongProperty("name", 7L));
        assertEquals(3, again.getAllKeys().size());

        again.purge();
        // A new instance is used so the check reads the purged data, not state held by the old
        // instance.
        assertNull(new CustomDataStore("vstbbase_properties").getStringProperty("name"));
    }

    @Test
    public void preferenceStoreKeepsTheLibraryVersionAndState() {
        PreferenceStore preferences = new PreferenceStore();
        // Each assertion below builds a new PreferenceStore, so the values must be kept beyond the
        // writing instance.
        preferences.setPrimaryString("6.1.0.118");
        preferences.setLongValue(5L);
        assertEquals("6.1.0.118", new PreferenceStore().getPrimaryString());
        assertEquals(Long.valueOf(5L), new PreferenceStore().getLongValue());
        preferences.purge();
        assertNull(new PreferenceStore().getPrimaryString());
        // After purge, the string reads as null while the long reads as 0 rather than null.
        assertEquals(Long.valueOf(0L), new PreferenceStore().getLongValue());
    }

    @Test
    public void playbackCacheStoreKeepsHistoryAndCuePointsPerUserAndItem() {
        // Two items with different URLs, so the test can check that data is kept per item.
        PlaybackUrlItem item = new PlaybackUrlItem("http://127.0.0.1/movie.mpd");
        PlaybackUrlItem other = new PlaybackUrlItem("http://127.0.0.1/other.mpd");
        PlaybackCacheStore store = new PlaybackCacheStore("viewer-1");
        // The assertions below read 30000 as the resume time, 45000 as the furthest watched time
        // and false as not yet watched.
        store.saveHistoryRecord(item, new DefaultPlaybackHistoryRecord(item, 0L, 30000L, 45000L, false));
        // Only the id cue-1 and the hit count 2 are checked below.
        List<PlaybackCuePointHistory$CuePointRecord> records = Collections.<PlaybackCuePointHistory$CuePointRecord>singletonList(
                new DefaultPlaybackCuePointHistory$DefaultCuePointRecord("cue-1", "ext-1", 2, 1));
        store.saveCuePointHistory(item, new DefaultPlaybackCuePointHistory(item, records));

        PlaybackHistoryRecord record = store.getHistoryRecord(item);
        assertEquals(30000L, record.getResumeTime());
        assertEquals(45000L, record.getFurthestWatchedTime());
        assertFalse(record.hasWatched());
        PlaybackCuePointHistory cues = store.getCuePointHistory(item);
        assertEquals("cue-1", cues.getCuePointRecords().get(0).getId());
        assertEquals(2, cues.getCuePointRecords().get(0).getHitCount());
        // other items and other users see nothing
        assertNull(store.getHistoryRecord(other));
        // Same item under another user name must find no record, so records are kept per user as
        // well as per item.
        assertNull(new PlaybackCacheStore("viewer-2").getHistoryRecord(item));

        // Removing the item must clear both its history record and its cue point history.
        store.removeItemData(item);
        assertNull(store.getHistoryRecord(item));
        assertNull(store.getCuePointHistory(item));
    }

    @Test
    public void fileStorageManagerKeepsItsPathsUnderTheAppFiles() {
        DefaultFileStorageManager storage = new StorageService(app).getStorageManager();
        String video = storage.getStoragePath(FileStorageManager$StoragePathType.VIDEO_PATH);
        String images = storage.getStoragePath(FileStorageManager$StoragePathType.IMAGE_PATH);

        // The path is passed as the message so a failure shows where it actually points.
        assertTrue(video, video.startsWith(app.getFilesDir().getPath()));
        assertTrue(new File(video).isDirectory());
        assertTrue(new File(images).isDirectory());
        // Each path type must map to its own directory.
        assertFalse(video.equals(images));
        assertTrue(storage.isStorageAvailable());
        // The default storage path must be one of the paths listed by getAllStoragePaths.
        assertTrue(storage.getAllStoragePaths().contains(storage.getStoragePath()));
        // A plugin's path for a type must sit under the manager's own path for that type.
        assertTrue(storage.getStoragePluginStoragePath("plugin", FileStorageManager$StoragePathType.MISC_PATH)
                .startsWith(storage.getStoragePath(FileStorageManager$StoragePathType.MISC_PATH)));
    }
}
