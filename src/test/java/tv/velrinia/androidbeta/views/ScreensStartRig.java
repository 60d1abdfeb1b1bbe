package tv.velrinia.androidbeta.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.openvideoservice.OpenVideoSessionManager;
import com.ixletor.vstb.plugin.VstbPlugin;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The app's surroundings for the screen tests: the backend and the video-server stand-ins on
 * loopback, and Android's part for the services the app starts and binds and the activities it
 * starts and finishes (Robolectric records those intents only).
 */
public final class ScreensStartRig {
    /** One per process: the library keeps the gateway address of its first start. */
    private static OpenVideoServer videoServer;

    public final Application app = RuntimeEnvironment.getApplication();
    /** The services running in the app, by class, and the last start's number. */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Those of them that gave a binder: only their clients hear of their end. */
    private final Set<Class<?>> bound = new HashSet<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Finished activities paused in the last round (the one each covered resumed): stopped and destroyed in the next. */
    private final List<ActivityController<? extends Activity>> ending = new ArrayList<>();
    /** Activities stopped under another that covers them (Android stops an activity no longer seen): restarted when uncovered. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private int startId;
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
            // Widevine over DASH, the form the app asks for
            for (String[] c : new String[][]{{"a-1001", "The Lantern Road"}, {"a-1002", "Harbour Lights"},
                    {"a-2001-1", "Opening Night"}, {"a-2001-2", "Rain Check"}}) {
                // each an hour and a half long
                videoServer.addWidevineDashContent(c[0], c[1], "/movies", com.ixletor.vstb.exoplayer.ExoTestMedia.mp4(5400000));
            }
        }
        // this app's device keeps its security store in this app's files folder
        videoServer.setDeviceStoreDirectory(app.getFilesDir());
        pointLibraryAtVideoServer();
        configureLibrary();
    }

    /**
     * The configuration the app builds from its shipped QP_Config.json for this gateway, with the value the library
     * itself takes for a debug build on an emulator for REQUIRE_SECURE_DEVICE: the host has a shell and su, which its
     * device check rightly reports (the check stays as it is).
     */
    private void configureLibrary() throws Exception {
        Scanner json = new Scanner(app.getAssets().open("QP_Config.json"), "UTF-8").useDelimiter("\\A");
        LibraryConfiguration configuration = new LibraryConfiguration(app, new JSONObject(
                json.next().replaceAll("http://media-gateway.example/vstb/app", videoServer.getUrl())));
        json.close();
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        Field field = VstbLibraryManager.class.getDeclaredField("configuration");
        field.setAccessible(true);
        field.set(VstbLibraryManager.getInstance(), configuration);
    }

    /** The stored setting that points the library's gateway at the video-server stand-in. */
    public void pointLibraryAtVideoServer() {
        PrefsHelper.setSecureString(app, "qpEnv", videoServer.getUrl());
    }

    /** The licence proxy the video server names to a cast receiver for a Widevine title. */
    public void setWidevineLicenseProxy(String url) {
        videoServer.setWidevineLicenseProxy(url);
    }

    public void stop() throws Exception {
        // the loads the app has sent are answered while the backend is up, so none is told in a later test
        awaitLoadsAnswered();
        backend.stop();
        // the app's process ends with the test: its library stops, and the library's service with it
        if (LibraryManager.getInstance().getState() == State.Associated) {
            // once its players are down: the service ends a running one in a nested main loop left by an exception
            waitFor("the players down", () -> {
                VstbService2 service = ReflectionHelpers.getStaticField(VstbService2.class, "instance");
                return service == null || service.getPlaybackManager() == null
                        || ((List<?>) ReflectionHelpers.getField(service.getPlaybackManager(), "associators")).isEmpty();
            });
            LibraryManager.getInstance().stop();
            waitFor("the library stopped", () -> LibraryManager.getInstance().getState() == State.NotRunning);
        }
        if (LibraryManager.getInstance().getState() == State.NotRunning) {
            // and with the process its plugins, made for its context, and the device's security session
            for (VstbPlugin plugin : new ArrayList<>(LibraryManager.getInstance().getPluginManager().getRegisteredPlugins())) {
                LibraryManager.getInstance().getPluginManager().deregisterPlugin(plugin);
            }
            ReflectionHelpers.setStaticField(OpenVideoSessionManager.class, "instance", null);
        }
        // and its local broadcasts: a screen it left (a main screen stopped under another, say) hears no later test's
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the loads the app has sent (its AsyncTasks) are answered. */
    public void awaitLoadsAnswered() throws Exception {
        waitFor("the app's loads answered", () -> {
            ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            return loads.getActiveCount() == 0 && loads.getQueue().isEmpty();
        });
    }

    /** Runs the main looper (and the services started meanwhile) until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // the main thread's clock moves on with the host's, so frames are drawn meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            runStartedServices();
            endFinishedActivities();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; requests: " + backend.getRequestLog());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Android creates a started service once and hands its binder, if it gives one, to binders; a later start goes to
     * the service already running, and a service stopped, or stopped by itself, is destroyed.
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
                IBinder binder = controller.get().onBind(new Intent(app, type));
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), binder);
                    bound.add(type);
                }
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            end(Class.forName(intent.getComponent().getClassName()));
        }
        for (Class<?> type : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
                end(type);
            }
        }
    }

    /** A service ends: its clients (the app binds the library's service only) hear it is gone before it is destroyed. */
    private void end(Class<?> type) {
        ServiceController<? extends Service> controller = services.remove(type);
        if (controller != null) {
            if (bound.remove(type)) {
                for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                    connection.onServiceDisconnected(new ComponentName(app, type));
                }
            }
            controller.destroy();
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
        // the activity it opens over is paused first, and stopped once the new one is resumed (it covers it)
        ActivityController<? extends Activity> covered = activities.isEmpty() || activities.get(activities.size() - 1).get().isFinishing()
                ? null : activities.get(activities.size() - 1);
        if (covered != null) {
            covered.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        if (covered != null) {
            covered.stop();
            stopped.add(covered);
        }
        activities.add(controller);
        return controller.get();
    }

    /** The user leaves the activity for another screen (the player, say) and comes back: Android stops it and starts it again. */
    public void leaveAndReturn(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().start().resume();
            }
        }
    }

    /**
     * Android ends an activity that finishes: it is paused (unless a covering one stopped it), the one it covered is
     * restarted, started and resumed and runs a while, and then it is stopped and destroyed.
     */
    private void endFinishedActivities() {
        for (ActivityController<? extends Activity> controller : ending) {
            if (!stopped.remove(controller)) {
                controller.stop();
            }
            controller.destroy();
        }
        ending.clear();
        for (Iterator<ActivityController<? extends Activity>> i = activities.iterator(); i.hasNext(); ) {
            ActivityController<? extends Activity> controller = i.next();
            if (controller.get().isFinishing()) {
                boolean top = !i.hasNext();
                i.remove();
                if (!stopped.contains(controller)) {
                    controller.pause();
                }
                if (top && !activities.isEmpty()) {
                    ActivityController<? extends Activity> uncovered = activities.get(activities.size() - 1);
                    if (stopped.remove(uncovered)) {
                        uncovered.restart().start();
                    }
                    uncovered.resume();
                }
                ending.add(controller);
            }
        }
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
        tap(view);
    }

    /**
     * Taps the view as a finger would: within a second of the pending frames, it must be shown, laid out with a
     * size, and lie at least in part inside its window; else the test fails, naming the view.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        Rect visible = new Rect();
        if (!awaitTappable(view, visible)) {
            throw new AssertionError("a finger can't tap " + name(view) + ": shown " + view.isShown() + ", "
                    + view.getWidth() + "x" + view.getHeight() + ", inside the window " + visible.toShortString());
        }
        view.performClick();
    }

    /** The view's resource name, or the view itself where it has none. */
    public static String name(View view) {
        return view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
    }

    /**
     * A finger's touch at the middle of the view, as the window hands it on: whatever lies on top there takes it (a view
     * that reads touches itself, or one under another). Fails as tap does when a finger can't reach the view.
     */
    public static void touch(View view) {
        Rect visible = new Rect();
        if (!awaitTappable(view, visible)) {
            throw new AssertionError("a finger can't touch " + view + ": shown " + view.isShown() + ", inside the window " + visible.toShortString());
        }
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, visible.exactCenterX(), visible.exactCenterY(), 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /**
     * Taps these words of a shown text as a finger would: the link over them takes the tap, as the text's link
     * movement hands it on (the host draws no real glyphs to aim a touch at); fails if no link lies there.
     */
    public static void tapWords(TextView view, String words) {
        Rect visible = new Rect();
        boolean tappable = awaitTappable(view, visible);
        int at = view.getText().toString().indexOf(words);
        android.text.style.ClickableSpan[] links = at < 0 || !(view.getText() instanceof android.text.Spanned) ? null
                : ((android.text.Spanned) view.getText()).getSpans(at, at + words.length(), android.text.style.ClickableSpan.class);
        if (!tappable || links == null || links.length == 0
                || !(view.getMovementMethod() instanceof android.text.method.LinkMovementMethod)) {
            throw new AssertionError("a finger can't tap a link on \"" + words + "\" in \"" + view.getText() + "\": shown "
                    + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight());
        }
        links[0].onClick(view);
    }

    /** Whether the view can be tapped, as a user waits up to a second for the screen to settle (a page sliding in, a view placed once laid out). */
    private static boolean awaitTappable(View view, Rect visible) {
        for (int waited = 0; waited < 1000 && !tappable(view, visible); waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return tappable(view, visible);
    }

    private static boolean tappable(View view, Rect visible) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(visible) && !visible.isEmpty();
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
