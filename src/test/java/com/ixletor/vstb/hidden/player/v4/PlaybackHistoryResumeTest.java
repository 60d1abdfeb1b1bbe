package com.ixletor.vstb.hidden.player.v4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackHistoryManager;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A resume point kept by the playback history manager is where a new playback controller for the
 * same item starts, with the library started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHistoryResumeTest {
    private LibraryRunnerBase library;

    @After
    public void tearDown() throws Exception {
        library.stop();
    }

    @Test
    public void storedResumePointIsTheInitialPlaybackTime() throws Exception {
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME,
                "tv.velrinia.androidbeta.qpimplementations.HooqVstbService");
        assertEquals("started", library.start(configuration, new Association(new User("viewer-1"), Mode.Online)));
        PlaybackUrlItem item = new PlaybackUrlItem("http://127.0.0.1:1/episode-1.mp4");
        PlaybackHistoryManager history = new PlaybackHistoryManager();

        history.updateRecord(item, new DefaultPlaybackHistoryRecord(item, 0, 42000, 42000, false));
        assertEquals(42000, history.getRecord(item).getPlaybackRecord().getResumeTime());

        PlaybackController controller = new PlaybackController(library.app, new PlaybackUrlItem("http://127.0.0.1:1/episode-1.mp4"));
        controller.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42000, controller.getInitialPlaybackTime());
        controller.stop();
    }
}
