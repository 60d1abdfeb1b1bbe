package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Mode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.openvideo.OpenVideoServer;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.StartupListener;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.activity.PlayerActivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The tablet main screen against the backend stand-in, with the device activated and a user signed
 * in as the loading screen leaves them. Subclasses carry the tablet configuration.
 */
public abstract class TabletSessionBase {
    protected BackendServer backend;
    protected TabletMainActivity activity;
    protected OpenVideoServer openVideo;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        backend.installAsProxy();
        // the app built its API client in onCreate, before the proxy setting: build it again
        SessionManager.applyApiEnvironment(RuntimeEnvironment.getApplication());
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-5", "", "HooqAndroid",
                "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
        PrefsHelper.setSecureString(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
        api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000005", "SG", null, null)).execute();
        AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000005", "65",
                backend.latestOtp("65-90000005"), null, "SG", null)).execute().body().getToken();
        beforeLaunch();
        activity = Robolectric.buildActivity(TabletMainActivity.class).setup().get();
        idle();
        assertTrue("a tablet-sized configuration", tv.velrinia.androidbeta.util2.ScreenUtils.isTablet(activity));
    }

    /** Server-side state the user has before the main screen opens. */
    protected void beforeLaunch() throws Exception {
    }

    /**
     * The video library started and associated as the loading screen leaves it, its gateway the
     * OpenVideo stand-in holding a movie and an episode of the catalogue. Once per test class: the library is one per process.
     */
    protected void startVideoLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openVideo = new OpenVideoServer(app.getFilesDir());
        openVideo.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", new byte[64 * 1024]);
        openVideo.addWidevineDashContent("a-2001-1", "Opening Night", "/shows", new byte[64 * 1024]);
        VstbLibraryManager.setContext(app);
        PrefsHelper.setSecureString(app, "qpEnv", openVideo.getUrl());
        // the configuration the app builds from its shipped QP_Config.json; the host has a shell and su, which the
        // library's device check rightly reports as a rooted device: REQUIRE_SECURE_DEVICE off, the check stays
        java.util.Scanner config = new java.util.Scanner(app.getAssets().open("QP_Config.json"), "UTF-8").useDelimiter("\\A");
        LibraryConfiguration configuration = new LibraryConfiguration(app, new org.json.JSONObject(
                config.next().replaceAll("http://media-gateway.example/vstb/app", openVideo.getUrl())));
        config.close();
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        java.lang.reflect.Field configField = VstbLibraryManager.class.getDeclaredField("configuration");
        configField.setAccessible(true);
        configField.set(VstbLibraryManager.getInstance(), configuration);
        AppConstants.spAccountId = "ev-u-1";
        final AtomicReference<Object> started = new AtomicReference<>();
        VstbLibraryManager.getInstance().start(app, Mode.Online, new StartupListener() {
            @Override public void onFailure(ErrorInfo errorInfo) { started.set(errorInfo); }
            @Override public void onSuccess() { started.set("library"); }
        });
        LibraryRunnerBase library = new LibraryRunnerBase(app);
        library.startServiceAndroidWouldStart();
        // Android hands the running service's binder to those who bind to it
        java.lang.reflect.Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        android.app.Service service = ((org.robolectric.android.controller.ServiceController<?>) field.get(library)).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service.getClass()),
                service.onBind(new Intent(app, service.getClass())));
        await(() -> started.get() != null);
        assertTrue(String.valueOf(started.get()), "library".equals(started.get()));
    }

    private boolean playerStarted;

    /** Whether the player screen has been started since the test began. */
    protected boolean playerStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
                playerStarted = true;
            }
        }
        return playerStarted;
    }

    @After
    public void tearDown() throws Exception {
        if (openVideo != null) {
            openVideo.close();
        }
        backend.stop();
        AppConstants.deviceSignature = "";
        AppConstants.accessToken = "";
        SessionManager.invalidateSessionCache();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's item at position, scrolled to and drawn as the main looper's frames come. */
    protected View item(RecyclerView list, int position) throws Exception {
        await(() -> {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(backend.getRequestLog().toString(), condition.call());
    }

    protected View show(Fragment fragment) {
        activity.onFragmentShown(fragment);
        idle();
        return fragment.getView();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected boolean requested(String path) {
        return backend.getRequestLog().toString().contains(path);
    }
}
