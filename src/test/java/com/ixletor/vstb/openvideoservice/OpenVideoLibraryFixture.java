package com.ixletor.vstb.openvideoservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerVstbPlugin;
import com.ixletor.vstb.eventlogger.exposed.EventReporterConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.eventcollector.EventCollectorServer;
import standin.openvideo.OpenVideoServer;

/**
 * Runs the library as the app does (its QP_Config.json, the OpenVideo and event logger plugins) with the
 * configured gateway pointed at the OpenVideo stand-in on this machine, associated with a user the
 * stand-in knows; stop() stops it again.
 */
public final class OpenVideoLibraryFixture {

    /** The gateway the app's configuration names; the fixture points it at the stand-in. */
    static final String GATEWAY = "http://media-gateway.example/vstb/app";
    static final String SERVICE_CLASS = "tv.velrinia.androidbeta.qpimplementations.HooqVstbService";

    /** The token the collector expects; the OpenVideo stand-in hands it out with each session. */
    public static final String REPORTING_TOKEN = "reporting-token";

    /** The user the library is associated with. */
    public static final String USER = "subscriber-1";

    /** The user's access token, as the app puts it in the library configuration. */
    public static final String ACCESS_TOKEN = "uat-subscriber-1";

    public final OpenVideoServer server;
    public final EventCollectorServer collector;
    /** "started" once the user is associated (the library tells its first association as its start), else the ErrorInfo. */
    public final Object started;
    private final LibraryRunnerBase library;

    /** Starts the library and waits until the association of the user succeeded or failed. */
    public static OpenVideoLibraryFixture start() throws Exception {
        return new OpenVideoLibraryFixture(RuntimeEnvironment.getApplication());
    }

    private OpenVideoLibraryFixture(Application app) throws Exception {
        server = new OpenVideoServer(app.getFilesDir());
        collector = new EventCollectorServer(REPORTING_TOKEN);
        server.setEventReporting(collector.getUrl(), REPORTING_TOKEN);
        server.addAccount(USER, ACCESS_TOKEN);
        server.addCategory("movies", "Movies");
        server.addCategory("movies/drama", "Drama");
        server.addContent("film-1", "First Film", "movies/drama", "film-1 media".getBytes(StandardCharsets.UTF_8));

        String json;
        try (InputStream in = app.getAssets().open("QP_Config.json")) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LibraryConfiguration configuration = new LibraryConfiguration(app, new JSONObject(json.replace(GATEWAY, server.getUrl())));
        configuration.setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, ACCESS_TOKEN);
        // QP_Config.json names no service; the app's manifest declares HooqVstbService
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME, SERVICE_CLASS);

        // the device's security session is made anew for this test's application files
        ReflectionHelpers.setStaticField(OpenVideoSessionManager.class, "instance", null);
        library = new LibraryRunnerBase(app);
        // as VstbLibraryManager.start2 does
        LibraryManager.getInstance().getPluginManager().registerPlugin(new OpenVideoServicePlugin());
        LibraryManager.getInstance().getPluginManager().registerPlugin(new EventLoggerVstbPlugin(app, 5006));
        started = library.start(configuration, new Association(new User(USER), Mode.Online));
        if ("started".equals(started)) {
            // the library's start event is reported while this application is up (the device
            // segment it reads from the display is kept for every later event), and the event
            // reporting credentials of the new device session are in place
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ReflectionHelpers.getField(EventLoggerManager.getInstance(), "mCachedDeviceSegment") != null
                            && EventLoggerVstbPlugin.getRegisteredPlugin().getConfiguration().getRuntimeParameterString(
                                    EventReporterConfiguration.RuntimeKey.EVENT_REPORTING_AUTHENTICATION_KEY) != null;
                }
            });
        }
    }

    /** Stops the library and the stand-ins, and takes the plugins out again. */
    public void stop() throws Exception {
        try {
            library.stop();
        } finally {
            for (String id : new String[] {OpenVideoServicePlugin.PLUGIN_ID, EventLoggerVstbPlugin.PLUGIN_ID}) {
                VstbPlugin plugin = LibraryManager.getInstance().getPluginManager().getPlugin(id);
                if (plugin != null) {
                    LibraryManager.getInstance().getPluginManager().deregisterPlugin(plugin);
                }
            }
            server.close();
            collector.close();
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Keeps the response a process or an action completes with; await() waits for it. */
    public static final class Response<T> implements ProcessResponseListener<T>, ActionResponseListener<T> {
        private final AtomicReference<T> value = new AtomicReference<T>();

        @Override
        public void onComplete(T response) {
            value.set(response);
        }

        /** Runs the main looper until the response came, and gives it. */
        public T await() throws Exception {
            OpenVideoLibraryFixture.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return value.get() != null;
                }
            });
            return value.get();
        }
    }
}
