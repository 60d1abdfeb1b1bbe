package tv.velrinia.androidbeta.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The app's surroundings for the screen tests: the backend and the video-server stand-ins on
 * loopback, and Android's part for the services the app starts and binds (Robolectric records
 * those intents only).
 */
public final class ScreensStartRig {
    /** One per process: the library keeps the gateway address of its first start. */
    private static OpenVideoServer videoServer;

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer backend;

    public ScreensStartRig() throws Exception {
        backend = BackendServer.start();
        backend.installAsProxy();
        // the app built its API client in onCreate, before the proxy setting: build it again
        SessionManager.applyApiEnvironment(app);
        // a fresh install: nothing stored, nothing read yet (statics outlive a test's application)
        SessionManager.clearSession(app);
        SessionManager.invalidateSessionCache();
        if (videoServer == null) {
            videoServer = new OpenVideoServer(app.getFilesDir());
            final OpenVideoServer started = videoServer;
            Runtime.getRuntime().addShutdownHook(new Thread(started::close));
            for (String[] c : new String[][]{{"a-1001", "The Lantern Road"}, {"a-1002", "Harbour Lights"},
                    {"a-2001-1", "Opening Night"}, {"a-2001-2", "Rain Check"}}) {
                videoServer.addContent(c[0], c[1], "/movies", new byte[]{0, 0, 0, 24});
            }
        }
        pointLibraryAtVideoServer();
    }

    /** The stored setting that points the library's gateway at the video-server stand-in. */
    public void pointLibraryAtVideoServer() {
        PrefsHelper.setSecureString(app, "qpEnv", videoServer.getUrl());
    }

    public void stop() throws Exception {
        backend.stop();
    }

    /** Runs the main looper (and the services started meanwhile) until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // the main thread's clock moves on with the host's, so frames are drawn meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            runStartedServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; requests: " + backend.getRequestLog());
            }
            Thread.sleep(20);
        }
    }

    /** Android creates a started service, runs its start command and hands its binder to binders. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            controller.startCommand(0, 1);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                    controller.get().onBind(new Intent(app, type)));
        }
    }

    /** Waits for the app to start an activity of the given class, and builds it as Android would. */
    public <T extends Activity> T awaitStartedActivity(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            Intent next;
            while (started[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static <F extends Fragment> F awaitFragment(ScreensStartRig rig, FragmentActivity activity, Class<F> type) throws Exception {
        rig.waitFor(type.getSimpleName() + " shown", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.getView() != null && f.isResumed();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    public static void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + fragment.getResources().getResourceEntryName(id) + " in " + fragment);
        }
        view.performClick();
    }

    /** The texts of the visible TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
