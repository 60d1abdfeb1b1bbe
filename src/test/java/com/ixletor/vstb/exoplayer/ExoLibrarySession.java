package com.ixletor.vstb.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import tv.velrinia.androidbeta.qpimplementations.ExoPlayerPluginRegistrar;

/**
 * Test helper: serves a folder on 127.0.0.1, registers the ExoPlayer plugin as the app does and starts the
 * library; close() stops the library and its service again.
 */
public final class ExoLibrarySession implements AutoCloseable {
    public final LibraryRunnerBase library;
    final HttpServer server;
    final String base;
    private VstbService2 service;

    public ExoLibrarySession(final File folder) throws Exception {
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
        // the test host has a shell and su, which the device check rightly reports as a rooted device
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        library.manager.start(configuration, new Association(new User("viewer-1"), Mode.Online));
        startServiceAndroidWouldStart();
        assertEquals("started", library.nextEvent());
        // as the app's startup listener does once the library has started
        if (Core.getInstance() == null) {
            Core.CoreFactory.newInstance(library.app);
        }
        // let the main thread deliver the download manager proxy's service connection
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays Android's part for the service the library starts, as LibraryRunnerBase does, and hands the running
     * service's binder to those who bind to it (the download manager's proxy binds as the library starts).
     */
    private void startServiceAndroidWouldStart() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 2000 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(library.app).getNextStartedService();
            Thread.sleep(10);
        }
        assertNotNull("no service started", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent).create();
        shadowOf(library.app).setComponentNameAndServiceForBindService(intent.getComponent(), controller.get().onBind(intent));
        Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(library, controller);
        controller.startCommand(0, 1);
        service = (VstbService2) controller.get();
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
        // as on a device, stopped players finish shutting down before the library's service ends (the service's
        // nested wait for them cannot run on Robolectric's paused main looper)
        waitFor(() -> !service.getPlaybackManager().isStreamingPlaybackActive());
        assertEquals("stopped", library.stop());
    }
}
