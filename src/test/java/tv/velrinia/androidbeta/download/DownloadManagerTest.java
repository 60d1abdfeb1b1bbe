package tv.velrinia.androidbeta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.library.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import tv.velrinia.androidbeta.network.Environment2;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.StartupListener;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The download manager as the app starts it (SessionInitializer once the library is associated). The app asks every
 * download as Widevine over MPEG-DASH; this host has no Widevine, so the library offers no download plugin for it and
 * a request ends there: enqueueItem, progress and cancelItem need the cache item such a download makes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    final DownloadStateListener listener = new DownloadStateListener() {
        @Override public void onItemAttached(WrapperCallback callback, DownloadTask2 wrapper) { events.add(wrapper); }
        @Override public void onContentItemAdded(UserContentItem contentItem) { events.add("added"); }
        @Override public void onContentItemStateChanged(UserContentItem contentItem, CachedState state) { events.add(state); }
        @Override public void onContentItemProgress(UserContentItem contentItem, float progress) { events.add("progress"); }
        @Override public void onContentItemError(UserContentItem contentItem, int errorCode, ServiceError errorInfo) { events.add(errorCode); events.add(errorInfo); }
        @Override public void onContentItemFailed(UserContentItem content, ServiceError errorInfo) { events.add(errorInfo); }
    };

    @Test
    public void syncsWithTheServerAndEndsAWidevineRequestWhereThisDeviceCannotGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.start();
        backend.installAsProxy();
        OpenVideoServer server = new OpenVideoServer(app.getFilesDir());
        server.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", new byte[64 * 1024]);
        LibraryRunnerBase library = new LibraryRunnerBase(app);
        try {
            RetrofitClient.setEnvironment(Environment2.PRODUCTION);
            ApiRequestHelper.setEnvironment("prod");
            ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
            AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-5", "", "HooqAndroid",
                    "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
            // stored as the app's client activation stores it (SessionInitializer reloads it from there)
            PrefsHelper.setSecureString(app, app.getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
            api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000005", "SG", null, null)).execute();
            AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000005",
                    "65", backend.latestOtp("65-90000005"), null, "SG", null)).execute().body().getToken();
            // the server holds a download this device made and no longer keeps
            api.putDownloadTitle(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken, new AssetInfoParam("t-2001")).execute();

            VstbLibraryManager.setContext(app);
            PrefsHelper.setSecureString(app, "qpEnv", server.getUrl());
            AppConstants.spAccountId = "ev-u-1";
            VstbLibraryManager.getInstance().start(app, Mode.Online, new StartupListener() {
                @Override public void onFailure(ErrorInfo errorInfo) { events.add(errorInfo); }
                @Override public void onSuccess() { events.add("library"); }
            });
            library.startServiceAndroidWouldStart();
            bindStartedService(library, app);
            assertEquals("library", next());

            // DownloadSyncer, run at the association: the server's record of this device is dropped
            long end = System.currentTimeMillis() + 20000;
            while (!backend.getRequestLog().contains("DELETE download/title/t-2001") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().contains("DELETE download/title/t-2001"));

            DownloadManager downloads = DownloadManager.getInstance();
            UserContentItem item = new ContentItemBuilder().userId("ev-u-1").contentAssetId("a-1001").contentUuid("t-1001")
                    .catalogContent().title("The Lantern Road").build();
            assertEquals(DownloadManager.DL_SUCCESS, downloads.enqueueContent(item, listener));
            assertEquals(DownloadManager.DL_QUEUE_FULL, downloads.enqueueContent(new ContentItemBuilder(item).contentAssetId("a-2001")
                    .contentUuid("t-2001").build(), listener));
            // download/able allowed it; the library got the download rights of the Widevine DASH encoding, and no
            // download plugin on this device takes Widevine: the details request failed (reason 7)
            assertEquals(7, next());
            ServiceError error = (ServiceError) next();
            assertEquals(error.toString(), VSTBErrorCode.PLUGIN_NOT_FOUND.getErrorCode(), error.getCode());
            assertTrue(backend.getRequestLog().contains("GET download/able/t-1001"));
            assertTrue(server.getActions().contains("100"));
            assertTrue(downloads.getItems().isEmpty());
        } finally {
            server.close();
            backend.stop();
        }
    }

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

    /** Android hands the running service's binder to those who bind to it. */
    private static void bindStartedService(LibraryRunnerBase library, Application app) throws Exception {
        java.lang.reflect.Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        android.app.Service service = ((org.robolectric.android.controller.ServiceController<?>) field.get(library)).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service.getClass()),
                service.onBind(new Intent(app, service.getClass())));
    }
}
