package tv.velrinia.androidbeta.qpimplementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class VstbLibraryManagerTest {

    @Test
    public void startsFromTheShippedConfigAndStreamsACatalogueItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryRunnerBase library = new LibraryRunnerBase(app);
        OpenVideoServer server = new OpenVideoServer(app.getFilesDir());
        server.addContent("a-1001", "The Lantern Road", "/movies", new byte[] {0, 0, 0, 24});
        try {
            VstbLibraryManager.setContext(app);
            // the setting that points the shipped config's gateway at this machine
            PrefsHelper.setSecureString(app, "qpEnv", server.getUrl());
            AppConfig.isProduction = true;
            AppConstants.spAccountId = "ev-u-1";

            final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            VstbLibraryManager manager = VstbLibraryManager.getInstance();
            manager.start(app, Mode.Online, new StartupListener() {
                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    results.add(errorInfo);
                }

                @Override
                public void onSuccess() {
                    results.add("success");
                }
            });
            library.startServiceAndroidWouldStart();
            bindStartedService(library, app);
            assertEquals("started", library.nextEvent());
            assertEquals(server.getUrl(), AppConstants.vstbUrl);
            assertEquals("success", next(results));
            assertTrue(manager.isOnlineAssociation());
            assertEquals("ev-u-1", manager.getUserId());

            MediaItem2 item = new MediaItem2();
            item.setId("t-1001");
            item.setAssetId("a-1001");
            item.setTitle("The Lantern Road");
            manager.playMediaAsset(app, item, -1, "a-1001");
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals("tv.velrinia.androidbeta.views.activity.PlayerActivity", started.getComponent().getClassName());
            assertNotNull(PlaybackSession.getInstance().getPlaybackController());
        } finally {
            server.close();
        }
    }

    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = queue.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no answer");
    }

    /** Android hands the running service's binder to those who bind to it. */
    private static void bindStartedService(LibraryRunnerBase library, Application app) throws Exception {
        java.lang.reflect.Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        android.app.Service service = ((org.robolectric.android.controller.ServiceController<?>) field.get(library)).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service.getClass()),
                service.onBind(new Intent(app, service.getClass())));
    }
}
