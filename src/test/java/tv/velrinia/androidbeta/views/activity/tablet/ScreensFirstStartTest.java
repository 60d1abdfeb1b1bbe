package tv.velrinia.androidbeta.views.activity.tablet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.views.fragments.login.UserSplashFragment;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * First start: the launcher shows the splash and activates the device against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class)
public class ScreensFirstStartTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        backend.installAsProxy();
        // the app built its API client in onCreate, before the proxy setting: build it again
        SessionManager.applyApiEnvironment(RuntimeEnvironment.getApplication());
        // The polling loop below waits for this static to be filled, so clearing it stops a
        // signature left by another test from ending that wait at once.
        AppConstants.deviceSignature = "";
        // a first start reads the sign-in status afresh, with none stored
        SessionManager.invalidateSessionCache();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void firstStartShowsSplashAndActivatesDevice() throws Exception {
        TabletLoadingActivity activity = Robolectric.buildActivity(TabletLoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag(UserSplashFragment.class.getName());
        assertNotNull(splash);
        assertNotNull(splash.getView());

        // The deadline is real time, 15 s. Each pass sleeps 50 ms so the network exchange can go
        // on, then idles the paused main looper so callbacks it posted run. If the deadline
        // passes, the assertions below fail and print the request log.
        long deadline = System.currentTimeMillis() + 15000;
        while (TextUtils.isEmpty(AppConstants.deviceSignature) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().contains("POST client/activate"));
        assertTrue(!TextUtils.isEmpty(AppConstants.deviceSignature));
    }

    @Test
    public void firstStartWithoutNetworkTellsTheUser() throws Exception {
        // no network: the activation fails, and startup goes on to tell the user rather than stall
        backend.stop();
        // Clears toasts shown by earlier tests, so only a toast from this start can end the loop.
        ShadowToast.reset();
        Robolectric.buildActivity(TabletLoadingActivity.class).setup();
        long deadline = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
    }
}
