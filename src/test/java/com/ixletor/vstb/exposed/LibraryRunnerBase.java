/*
 * Plays Android's part in the service lifecycle around LibraryManager. The runner listens to the
 * singleton manager and turns each callback into an item on one queue. After a start or stop, it
 * finds the service intent Robolectric recorded and creates or destroys that service itself. start
 * must run before bindStartedService or awaitStoppedService, because only
 * startServiceAndroidWouldStart sets the service controller they use. Every wait pumps the main
 * looper and gives up after 20 seconds.
 */
package com.ixletor.vstb.exposed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the library as the app does, and plays Android's part for the service the
 * library starts and stops (Robolectric records the intents; this builds and ends the service).
 */
public class LibraryRunnerBase implements LibraryManagerListener {

    public final Application app;
    public final LibraryManager manager = LibraryManager.getInstance();
    /**
     * Holds "started", "stopped", associations and ErrorInfo values in arrival order; an
     * association failure puts only its error here.
     */
    public final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private ServiceController<? extends Service> service;

    /**
     * Registers the application context and this listener on the process-wide manager as soon as
     * the runner is built, so events from any later manager call reach the queue.
     */
    public LibraryRunnerBase(Application app) throws Exception {
        this.app = app;
        manager.registerContext(app);
        manager.addListener(this);
    }

    /** Starts the library and returns its first event ("started", or an ErrorInfo). */
    public Object start(LibraryConfiguration configuration, Association association) throws Exception {
        manager.start(configuration, association);
        // Robolectric only records the manager's service start request, so the service is built
        // here before waiting for the first event.
        startServiceAndroidWouldStart();
        return nextEvent();
    }

    /** Stops the library and returns the event told once its service is gone. */
    public Object stop() throws Exception {
        manager.stop();
        awaitStoppedService();
        return nextEvent();
    }

    @SuppressWarnings("unchecked")
    public void startServiceAndroidWouldStart() throws Exception {
        Intent intent = null;
        long end = System.currentTimeMillis() + 20000;
        // Loops until an intent is recorded or 20 seconds pass, idling the main looper so the
        // library's posted work can issue the start request.
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                // peek leaves the event queued. Any event that arrives before the service starts
                // fails the test, so a failure reported without a running service is caught here.
                Object early = events.peek();
                if (early != null) {
                    fail("library reported " + early + " before its service started");
                }
                Thread.sleep(10);
            }
        }
        assertNotNull("no service started", intent);
        // The service class comes from the intent's component, so the class built is whichever one
        // the configuration named.
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        service = Robolectric.buildService(serviceClass, intent).create();
        // Start flags 0 and start id 1, as for a first plain start.
        service.startCommand(0, 1);
    }

    /** Android hands the running service's binder to those who bind to it. */
    public void bindStartedService() {
        // Needs the controller set by startServiceAndroidWouldStart. The binder from onBind is
        // then handed to anyone who binds to that service's component.
        Service running = service.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, running.getClass()),
                running.onBind(new Intent(app, running.getClass())));
    }

    public void awaitStoppedService() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(app).getNextStoppedService() != null) {
                // Only the first recorded stop is consumed; destroying the controller runs
                // onDestroy, as Android would after the service is stopped.
                service.destroy();
                return;
            }
            Thread.sleep(10);
        }
        fail("service not stopped");
    }

    public Object nextEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        // fail throws, so the return after it exists only because the method must return a value.
        fail("no library event");
        return null;
    }

    @Override public void onStartupSuccess() { events.add("started"); }
    @Override public void onStartupFailure(ErrorInfo error) { events.add(error); }
    @Override public void onAssociationSuccess(Association association) { events.add(association); }
    @Override public void onAssociationFailure(Association association, ErrorInfo error) { events.add(error); }
    @Override public void onNewVersionAvailable(VersionUpgradeInformation info) { }
    @Override public void onLibraryMigrationStarted() { }
    @Override public void onLibraryMigrationComplete() { }
    @Override public void onStopComplete() { events.add("stopped"); }
}
