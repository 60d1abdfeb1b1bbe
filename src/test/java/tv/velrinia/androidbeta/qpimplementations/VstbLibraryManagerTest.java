/*
 * Starts the video library manager for a signed-in user against a local backend and video server,
 * then plays a catalogue item until the player controller refuses it. The test activates a device,
 * signs up and verifies a phone number, and keeps the signature and token where the app reads
 * them. It points the library at the video server and waits for both the service runner and the
 * startup listener. Playing starts the player activity. A dynamic proxy listener then feeds the
 * controller's states and errors into the same queue the startup listener used, which next()
 * drains while idling the main looper.
 */
package tv.velrinia.androidbeta.qpimplementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The library started as the app starts it, for a signed-in user, and a catalogue item played as the app plays it:
 * the app asks every stream as Widevine over MPEG-DASH, which this host (no Widevine) cannot play.
 */
@RunWith(RobolectricTestRunner.class)
public class VstbLibraryManagerTest {

    @Test
    public void startsFromTheShippedConfigAndPlaysACatalogueItemAsFarAsThisHostCan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start();
        backend.installAsProxy();
        LibraryRunnerBase library = new LibraryRunnerBase(app);
        OpenVideoServer server = new OpenVideoServer(app.getFilesDir());
        // Asset a-1001 is played below under title id t-1001.
        server.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", new byte[] {0, 0, 0, 24});
        try {
            // a signed-in user, as the login screens leave it
            RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
            ApiRequestHelper.setEnvironment("prod");
            ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
            // Activation and phone verification leave the signature and token in AppConstants, as
            // a signed-in app holds them.
            AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-7", "", "HooqAndroid",
                    "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
            PrefsHelper.setSecureString(app, app.getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
            api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000007", "SG", null, null)).execute();
            AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000007",
                    "65", backend.latestOtp("65-90000007"), null, "SG", null)).execute().body().getToken();

            // the manifest's INTERNET permission, granted at install; then as HooqApplication.onCreate does
            shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
            VstbLibraryManager.setContext(app);
            tv.velrinia.androidbeta.util2.AnalyticsHelper.initialize(app);
            // the setting that points the shipped config's gateway at this machine
            PrefsHelper.setSecureString(app, "qpEnv", server.getUrl());
            AppConfig.isProduction = true;
            AppConstants.spAccountId = "ev-u-1";

            // Holds the startup outcome first and, later, the controller's states and errors, read
            // in arrival order.
            final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            VstbLibraryManager manager = VstbLibraryManager.getInstance();
            // onSuccess adds "success" and onFailure adds the ErrorInfo, so a failed startup shows
            // up as a mismatch in the equality check below.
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
            // the library's own value on a debug emulator: this host fails the device security check
            ((LibraryConfiguration) ReflectionHelpers.getField(manager, "configuration"))
                    .setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
            // The service starts only after the secure-device parameter is changed, so startup
            // sees the new value.
            library.startServiceAndroidWouldStart();
            library.bindStartedService();
            assertEquals("started", library.nextEvent());
            // Once the runner has reported "started", AppConstants.vstbUrl already holds the qpEnv
            // URL set above.
            assertEquals(server.getUrl(), AppConstants.vstbUrl);
            assertEquals("success", next(results));
            // Started in Mode.Online, the association is online and its user id is the spAccountId
            // set above.
            assertTrue(manager.isOnlineAssociation());
            assertEquals("ev-u-1", manager.getUserId());

            MediaItem2 item = new MediaItem2();
            item.setId("t-1001");
            item.setAssetId("a-1001");
            item.setTitle("The Lantern Road");
            manager.playMediaAsset(app, item, -1, "a-1001");
            // Robolectric records the started activity without running it, so the test opens the
            // controller listener itself below.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(started);
            assertEquals("tv.velrinia.androidbeta.views.activity.PlayerActivity", started.getComponent().getClassName());
            // the player screen listens to the controller
            PlaybackSession.getInstance().addPlaybackListener((PlaybackControllerListener) Proxy.newProxyInstance(
                    PlaybackControllerListener.class.getClassLoader(), new Class<?>[] {PlaybackControllerListener.class},
                    (proxy, method, args) -> {
                        // Records only onError and onStateChanged, each by its first argument.
                        // Every other method returns null, so the interface's other methods must
                        // return void or objects.
                        if (method.getName().equals("onError") || method.getName().equals("onStateChanged")) {
                            results.add(args[0]);
                        }
                        return null;
                    }));
            // The expected order is PREPARING, then an ErrorInfo with PLAYER_INVALID_ASSOCIATION,
            // then NOT_RUNNING.
            assertEquals(PlaybackControllerState.PREPARING, next(results));
            // the app's media authentication fetched the account token, the library got the streaming rights of the
            // Widevine DASH encoding, and this host has no Widevine DRM agent: the controller is refused and stops
            ErrorInfo refusal = (ErrorInfo) next(results);
            assertTrue(refusal.toString(), refusal.equalsErrorCode(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION));
            assertEquals(PlaybackControllerState.NOT_RUNNING, next(results));
            // Together these two logs show that playback reached both the backend and the video
            // server before it was refused.
            assertTrue(backend.getRequestLog().contains("GET account/token"));
            assertTrue(server.getActions().contains("101"));
        } finally {
            // Closed in finally, so a failed assertion still shuts down both servers that this
            // test started.
            server.close();
            backend.stop();
        }
    }

    /**
     * Waits up to 20 seconds, idling the main looper between 10 ms polls so callbacks posted to it
     * can run and enqueue results. Throws AssertionError with "no answer" on timeout.
     */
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

}
