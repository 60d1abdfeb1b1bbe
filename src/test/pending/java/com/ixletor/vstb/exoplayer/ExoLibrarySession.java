package com.ixletor.vstb.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.exoplayer.exposed.ExoPlayerVstbPlugin;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tv.velrinia.androidbeta.qpimplementations.ExoPlayerPluginRegistrar;
import tv.velrinia.androidbeta.qpimplementations.HooqVstbService;

/**
 * Test helper: serves a folder on 127.0.0.1, registers the ExoPlayer plugin as the app does and starts the
 * library; close() deregisters the plugin again so other tests see the library's own players only.
 */
final class ExoLibrarySession implements AutoCloseable {
    final LibraryRunnerBase library;
    final HttpServer server;
    final String base;

    ExoLibrarySession(final File folder) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        ExoPlayerPluginRegistrar.registerExoPlayer(library.app);
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        if (configuration.getStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME) == null) {
            // the app's service, as the app's configuration names it
            configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME,
                    HooqVstbService.class.getName());
        }
        // the test host has a shell and su, which the device check rightly reports as a rooted device
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        assertEquals("started", library.start(configuration, new Association(new User("viewer-1"), Mode.Online)));
        bindToRunningService(configuration.getStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME));
        // as the app's startup listener does once the library has started
        if (Core.getInstance() == null) {
            Core.CoreFactory.newInstance(library.app);
        }
    }

    /** Plays Android's part for binds: clients binding the library's service reach the instance that runs. */
    private void bindToRunningService(String serviceClassName) throws Exception {
        Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        Service service = ((ServiceController<?>) field.get(library)).get();
        ComponentName component = new ComponentName(library.app, serviceClassName);
        shadowOf(library.app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent().setComponent(component)));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws Exception {
        server.stop(0);
        // stops the library without ending its service object (Android would); the plugin can only leave a stopped library
        LibraryManager.getInstance().stop();
        waitFor(() -> LibraryManager.getInstance().getState() == State.NotRunning);
        VstbPlugin plugin = LibraryManager.getInstance().getPluginManager().getPlugin(ExoPlayerVstbPlugin.PLUGIN_ID);
        if (plugin != null) {
            LibraryManager.getInstance().getPluginManager().deregisterPlugin(plugin);
        }
    }
}
