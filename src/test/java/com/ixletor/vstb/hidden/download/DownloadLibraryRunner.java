/*
 * Runs the library with its ExoPlayer plugin, a local OpenVideo server over a temporary directory,
 * and the media download manager, turning download listener callbacks into strings on one queue.
 * start must come first. It starts the library for a user, builds and binds the service, creates
 * the process-wide Core if missing and registers this runner as the download listener, so
 * downloads is set only after it. Tests wait with next for FutureListener answers and with
 * awaitEvent for listener events, both pumping the main looper for up to 30 seconds. stop shuts
 * the library down, then the server.
 */
package com.ixletor.vstb.hidden.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.cpp.exposed.core.Core;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.openvideo.OpenVideoServer;
import tv.velrinia.androidbeta.qpimplementations.ExoPlayerPluginRegistrar;

/**
 * Test helper: the library started as the app starts it (its ExoPlayer plugin registered), a media
 * server stand-in on this machine, and the download manager's events and answers as queues.
 */
class DownloadLibraryRunner extends MediaDownloadManagerListenerModel {

    /**
     * Building the runner registers the application context and a listener on the LibraryManager
     * singleton.
     */
    final LibraryRunnerBase library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
    final OpenVideoServer server;
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    /**
     * Null until start returns; every queue helper and the listener registration go through it.
     */
    MediaDownloadManager downloads;

    DownloadLibraryRunner() throws Exception {
        // A fresh temporary directory for each runner, so the server starts with no stored files.
        File store = Files.createTempDirectory("downloads-server").toFile();
        server = new OpenVideoServer(store);
    }

    void start(String userId) throws Exception {
        // The plugin is registered before the library starts, so it is in place when startup runs.
        ExoPlayerPluginRegistrar.registerExoPlayer(library.app);
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        // the service the manifest declares
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME, VstbService2.class.getName());
        // a debug build on an emulated device, as the library's own default has it for emulators
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.REQUIRE_SECURE_DEVICE, "false");
        // The start request is only recorded until the service is built below; the association is
        // an online one for the given user.
        library.manager.start(configuration, new Association(new User(userId), Mode.Online));
        startServiceAndroidWouldStart();
        assertEquals("started", library.nextEvent());
        // as the app's startup listener does once the library has started (CoreInitializer)
        if (Core.getInstance() == null) {
            Core.CoreFactory.newInstance(library.app);
        }
        // let the main thread deliver the proxy's service connection
        shadowOf(Looper.getMainLooper()).idle();
        // Asserted non-null here so that later helpers can use downloads without checking.
        downloads = library.manager.getMediaDownloadManager();
        assertNotNull(downloads);
        downloads.addListener(this);
    }

    /**
     * As LibraryRunnerBase does, and Android hands the running service's binder to those who bind
     * to it (the download manager's proxy binds as the library starts).
     */
    private void startServiceAndroidWouldStart() throws Exception {
        Intent intent = null;
        long end = System.currentTimeMillis() + 20000;
        // Polls like the base runner, but does not fail on early events, and it sleeps 10 ms even
        // after the intent is found.
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(library.app).getNextStartedService();
            Thread.sleep(10);
        }
        assertNotNull("no service started", intent);
        ServiceController<VstbService2> service = Robolectric.buildService(VstbService2.class, intent).create();
        // The binder is registered before startCommand, so a bind made while the service starts
        // receives this instance.
        shadowOf(library.app).setComponentNameAndServiceForBindService(new ComponentName(library.app, VstbService2.class),
                service.get().onBind(intent));
        // The base runner keeps its controller private. Setting it by reflection lets library.stop
        // destroy this service in awaitStoppedService, which would otherwise have no controller to
        // end.
        Field field = LibraryRunnerBase.class.getDeclaredField("service");
        field.setAccessible(true);
        field.set(library, service);
        service.startCommand(0, 1);
    }

    void stop() throws Exception {
        try {
            // server.close runs even when the stop event is missing or differs.
            assertEquals("stopped", library.stop());
        } finally {
            server.close();
        }
    }

    /** Runs the main looper until the queue holds an answer. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Allows 30 seconds, against 20 in the base runner's waits.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no answer");
    }

    /** Waits for the event, skipping others. */
    void awaitEvent(String event) throws InterruptedException {
        List<String> skipped = new ArrayList<String>();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String seen = events.poll(10, TimeUnit.MILLISECONDS);
            // Events before the awaited one are taken off the queue and are gone for later calls;
            // only their text is kept, for the failure message.
            if (event.equals(seen)) {
                return;
            }
            if (seen != null) {
                skipped.add(seen);
            }
        }
        throw new AssertionError("no event " + event + " among " + skipped);
    }

    /** A FutureListener whose answers (a value, or the ErrorInfo) go to a queue. */
    static class Answers<T> implements FutureListener<T> {
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();

        @Override
        public void onSuccess(Object request, T response) {
            // A blocking queue refuses null elements, so a null response is stored as the string
            // "null" and turned back into null by value.
            answers.add(response == null ? "null" : response);
        }

        @Override
        public void onError(Object request, ErrorInfo error) {
            answers.add(error);
        }

        @SuppressWarnings("unchecked")
        T value() throws InterruptedException {
            // Error answers are thrown as assertion failures, so value returns only successful
            // responses.
            Object answer = next(answers);
            if (answer instanceof ErrorInfo) {
                throw new AssertionError("error answer: " + answer);
            }
            return "null".equals(answer) ? null : (T) answer;
        }
    }

    void stopQueue() throws InterruptedException {
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        // Blocks until the stop callback has run, so the queue is stopped when this method
        // returns.
        downloads.stopDownloadQueue(new FutureCallbackListener<Void>() {
            @Override
            public void onComplete(Object request, Void response) {
                done.add("stopped");
            }
        });
        next(done);
    }

    void startQueue() throws InterruptedException {
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        // Unlike stopQueue, this returns without waiting: the done queue is never read, so the
        // "queue started" event is how a test learns the queue has started.
        downloads.startDownloadQueue(new FutureCallbackListener<Void>() {
            @Override
            public void onComplete(Object request, Void response) {
                done.add("started");
            }
        });
    }

    @Override
    public void onMediaDownloadQueueStarted() {
        events.add("queue started");
    }

    @Override
    public void onMediaDownloadQueueStopped() {
        events.add("queue stopped");
    }

    @Override
    public void onMediaCacheItemStateChanged(MediaCacheItem cacheItem, CachedState state) {
        // the state the item moved to, as the event tells it (the item itself may have moved on)
        events.add("state " + state);
    }

    @Override
    public void onMediaCacheItemDownloadProgressUpdated(MediaCacheItem cacheItem, long downloadSpeed, float progress) {
        // Speed and progress are dropped; the event only records that progress was told.
        events.add("progress");
    }

    @Override
    public void onMediaDownloadSuspended(MediaCacheItem cacheItem, DownloadSuspendReason reason) {
        // The reason, and the error below, enter through string concatenation, so awaited texts
        // must match those string forms exactly.
        events.add("suspended " + reason);
    }

    @Override
    public void onMediaDownloadFailed(MediaCacheItem cacheItem, ErrorInfo error) {
        events.add("failed " + error);
    }

    @Override
    public void onMediaCacheItemRemoved(MediaCacheItem cacheItem) {
        events.add("removed");
    }

    @Override
    public void onMediaCacheItemPurged(MediaCacheItem cacheItem) {
        events.add("purged");
    }
}
