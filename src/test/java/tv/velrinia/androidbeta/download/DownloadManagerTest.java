/*
 * Drives the download manager end to end against a local backend and video server, and separately
 * checks one error rule of the enqueue listener. The first test activates a device, then signs up
 * and verifies a phone number. It starts the library and waits for the syncer to drop a stale
 * server record. It then enqueues a Widevine DASH title, waits for its licence failure and cancels
 * it. Every callback, whether for download, startup or removal, feeds one shared queue. next()
 * drains that queue while idling the main looper, so callbacks posted to the main thread also
 * arrive.
 */
package tv.velrinia.androidbeta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.ContentItemBuilder;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.models.download.AssetInfoParam;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.StartupListener;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The download manager as the app starts it (SessionInitializer once the library is associated), on a device with
 * Widevine that is granted no licence (the device stand-in): the app asks every download as Widevine over MPEG-DASH,
 * so a download is queued and then fails at its licence, and is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidevineMediaDrm.class)
public class DownloadManagerTest {

    /**
     * Written by the download listener, the startup listener and the removal listener. The test
     * reads it in arrival order through next().
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /**
     * Records each callback as a marker: the task itself on attach, the strings added and
     * progress, the CachedState on a state change, and on an error the code followed by the
     * ServiceError.
     */
    final DownloadStateListener listener = new DownloadStateListener() {
        @Override public void onItemAttached(WrapperCallback callback, ContentDownloadTask wrapper) { events.add(wrapper); }
        @Override public void onContentItemAdded(UserContentItem contentItem) { events.add("added"); }
        @Override public void onContentItemStateChanged(UserContentItem contentItem, CachedState state) { events.add(state); }
        @Override public void onContentItemProgress(UserContentItem contentItem, float progress) { events.add("progress"); }
        @Override public void onContentItemError(UserContentItem contentItem, int errorCode, ServiceError errorInfo) { events.add(errorCode); events.add(errorInfo); }
        @Override public void onContentItemFailed(UserContentItem content, ServiceError errorInfo) { events.add(errorInfo); }
    };

    @Test
    public void syncsQueuesFailsAtTheLicenceAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This server's request log is what the later assertions read to prove which backend calls
        // were made.
        BackendServer backend = BackendServer.start();
        backend.installAsProxy();
        OpenVideoServer server = new OpenVideoServer(app.getFilesDir());
        // Asset a-1001 is the one enqueued and cancelled below, where it is paired with title id
        // t-1001.
        server.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", new byte[64 * 1024]);
        LibraryRunnerBase library = new LibraryRunnerBase(app);
        try {
            RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
            ApiRequestHelper.setEnvironment("prod");
            ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
            // Activation yields the device signature that each later backend call in this test
            // passes as its first argument.
            AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-5", "", "HooqAndroid",
                    "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
            // stored as the app's client activation stores it (SessionInitializer reloads it from there)
            PrefsHelper.setSecureString(app, app.getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
            // Sign-up records an OTP under 65-90000005. The test reads it back through latestOtp
            // so that verification can complete and return the access token.
            api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000005", "SG", null, null)).execute();
            AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000005",
                    "65", backend.latestOtp("65-90000005"), null, "SG", null)).execute().body().getToken();
            // the server holds a download this device made and no longer keeps
            api.putDownloadTitle(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken, new AssetInfoParam("t-2001")).execute();

            // Set before the manager's singleton is used, as each test in this class does first.
            VstbLibraryManager.setContext(app);
            PrefsHelper.setSecureString(app, "qpEnv", server.getUrl());
            // The item enqueued below carries the same user id, ev-u-1, so it belongs to the
            // associated user.
            AppConstants.spAccountId = "ev-u-1";
            // onSuccess puts "library" on the shared queue. If startup fails, the ErrorInfo
            // arrives there instead and the equality check after binding fails.
            VstbLibraryManager.getInstance().start(app, Mode.Online, new StartupListener() {
                @Override public void onFailure(ErrorInfo errorInfo) { events.add(errorInfo); }
                @Override public void onSuccess() { events.add("library"); }
            });
            // the library's own value on a debug emulator: this host fails the device security check
            ((LibraryConfiguration) ReflectionHelpers.getField(VstbLibraryManager.getInstance(), "configuration"))
                    .setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
            // The service starts only after the secure-device parameter is set, so startup sees
            // the changed value.
            library.startServiceAndroidWouldStart();
            library.bindStartedService();
            assertEquals("library", next());

            // DownloadSyncer, run at the association: the server's record of this device is dropped
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 seconds, idling the main looper on each 20 ms pass so that posted
            // work runs, until the backend logs the delete for t-2001. On timeout, the assertion
            // below prints the whole log.
            while (!backend.getRequestLog().contains("DELETE download/title/t-2001") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().contains("DELETE download/title/t-2001"));

            DownloadManager downloads = DownloadManager.getInstance();
            UserContentItem item = new ContentItemBuilder().userId("ev-u-1").contentAssetId("a-1001").contentUuid("t-1001")
                    .catalogContent().title("The Lantern Road").build();
            // Only one item is admitted at this point. The first enqueue succeeds, and a second
            // item for a different asset gets DL_QUEUE_FULL while the first is pending.
            assertEquals(DownloadManager.DL_SUCCESS, downloads.enqueueContent(item, listener));
            assertEquals(DownloadManager.DL_QUEUE_FULL, downloads.enqueueContent(new ContentItemBuilder(item).contentAssetId("a-2001")
                    .contentUuid("t-2001").build(), listener));
            // download/able allowed it, and the library's details carry the manifest's tracks
            ContentDownloadTask task = (ContentDownloadTask) next();
            assertTrue(backend.getRequestLog().contains("GET download/able/t-1001"));
            // The single video track and the English first audio track come from the manifest that
            // the video server built for a-1001.
            assertEquals(1, task.getVideoTracks2().size());
            assertEquals("en", task.getAudioTracks2().get(0).getLanguageCode());
            // chosen as the track selection dialog chooses
            task.setVideoTrack(task.getVideoTracks2().get(0));
            task.addAudioTrack(task.getAudioTracks2().get(0));
            // Enqueuing the task with its chosen tracks starts the download itself, and its events
            // go to the same listener.
            assertEquals(DownloadManager.DL_SUCCESS, downloads.enqueueItem(task, listener));
            // added (told from another thread than the queue's states, and only while the item is still queued
            // when its enqueuing ends: else its state is told); no licence is granted on this device: the
            // download fails, and the failure is told
            Object event;
            // Loops until both a Failed state and a ServiceError have arrived, in either order.
            // Added markers are skipped, and any other event must be Queued, Downloading or
            // progress.
            boolean failed = false;
            ServiceError failure = null;
            while (!failed || failure == null) {
                event = next();
                if ("added".equals(event)) {
                    continue;
                } else if (event instanceof ServiceError) {
                    failure = (ServiceError) event;
                } else {
                    // The |= keeps failed set once Failed arrives, even if further states come
                    // before the ServiceError.
                    failed |= event == CachedState.Failed;
                    assertTrue(String.valueOf(event), failed || event == CachedState.Queued || event == CachedState.Downloading || "progress".equals(event));
                }
            }
            // a screen holds the task while it shows it; the task's notifiers hold it weakly, and the manager
            // drops a failed task: without this a collection during the wait loses the events told above
            java.lang.ref.Reference.reachabilityFence(task);
            // The download registered its title with the backend before it failed.
            assertTrue(backend.getRequestLog().contains("PUT download/title"));
            // The detail must name the licence, which ties the failure to the refused licence
            // rather than to some other error.
            assertTrue(failure.toString(), failure.getDetail2().contains("License"));

            // Points at the shared queue, so removal callbacks interleave with the Deleted states
            // and errors from the download listener.
            final BlockingQueue<Object> removed = events;
            // cancelItem returns DL_SUCCESS straight away. The removal itself is reported later
            // through this listener.
            assertEquals(DownloadManager.DL_SUCCESS, downloads.cancelItem("a-1001", new ContentActionListener() {
                @Override public void onContentItemRemoved(UserContentItem contentItem) { removed.add("removed"); }
                @Override public void onContentItemRemoveFailed(UserContentItem contentItem, int errorCode, ServiceError errorInfo) { removed.add("remove failed " + errorCode); }
            }));
            // Drains events until "removed" arrives. Only Deleted states and ServiceErrors may
            // come before it, and a "remove failed" string fails the assertion.
            while (!"removed".equals(event = next())) {
                assertTrue(String.valueOf(event), event == CachedState.Deleted || event instanceof ServiceError);
            }
            // Cancelling also deletes the title's server record and leaves the manager holding no
            // items.
            assertTrue(backend.getRequestLog().contains("DELETE download/title/t-1001"));
            assertTrue(downloads.getItems().isEmpty());
        } finally {
            // Both servers are stopped whatever the outcome, because each test run starts its own.
            server.close();
            backend.stop();
        }
    }

    /**
     * An already-queued error from the library, passed to the enqueue listener, must clear the
     * task's active flag so the task is no longer marked as enqueuing.
     */
    @Test
    public void alreadyQueuedEndsTheEnqueue() throws Exception {
        VstbLibraryManager.setContext(RuntimeEnvironment.getApplication());
        ContentDownloadTask task = new ContentDownloadTask(new ContentItemBuilder().userId("u-1").contentAssetId("a-1")
                .contentUuid("t-1").build());
        // Set active first, so the final assertion shows that the error handling cleared the flag.
        task.setActive(true);
        // A null first argument is enough here: the handling under test is driven by the error
        // info.
        new VstbEnqueueListener(new DownloadEnqueuer(task, DownloadManager.getInstance()))
                .onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_ITEM_ALREADY_QUEUED)
                        .setErrorDescription("already queued").build());
        assertFalse(task.isActive());
    }

    /**
     * Waits up to 30 seconds for the next event, idling the main looper between 10 ms polls so
     * callbacks posted there can run. Throws AssertionError when nothing arrives.
     */
    private Object next() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = events.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no event");
    }

}
