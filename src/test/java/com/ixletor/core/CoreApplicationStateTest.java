/*
 * Drives real activity lifecycles under Robolectric against the DefaultCore's application state
 * manager and records each listener callback as a string. The test brings one activity up and then
 * hands over to a second, resuming it before the first one's pause is counted. After waiting
 * longer than the cycle delay, it checks that the app stayed in the foreground. Pausing the last
 * activity must then give exactly one foreground event followed by one background event.
 */
package com.ixletor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixletor.core.config.exposed.appstate.ApplicationStateListener;
import com.ixletor.core.config.exposed.appstate.ApplicationStateManager;
import com.ixletor.core.config.exposed.defaultimpl.DefaultCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The core's application state manager follows the activities: the first resume brings the app to
 * the foreground, the last pause (after the cycle delay) sends it to the background, and moving
 * between activities does not.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApplicationStateTest {

    @Test
    public void activitiesMoveTheAppBetweenForegroundAndBackground() throws Exception {
        DefaultCore core = new DefaultCore(RuntimeEnvironment.getApplication());
        ApplicationStateManager manager = core.getAppBackgroundStateManager();
        // A short delay keeps the test fast; the later sleeps and waits are measured against it.
        manager.setDelayBetweenCycles(200, TimeUnit.MILLISECONDS);
        final List<String> events = new CopyOnWriteArrayList<String>();
        manager.addListener(new ApplicationStateListener() {
            @Override
            public void onAppPushedToBackground() {
                events.add("background");
            }

            @Override
            public void onAppMovedToForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppLowMemory() {
                events.add("low memory");
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // setup() runs the activity through resume, which should bring the app to the foreground.
        waitFor(manager, true);

        // a second activity resumes before the first one's pause has been counted
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        first.pause();
        second.resume();
        // 400 ms is twice the 200 ms delay, so any background transition from the first pause
        // would already have happened.
        Thread.sleep(400);
        assertTrue(manager.isAppInForeground());

        second.pause();
        waitFor(manager, false);
        // The handover between activities must add no events, and low memory must never be
        // reported.
        assertEquals(java.util.Arrays.asList("foreground", "background"), events);
        core.shutdownCore();
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts, so a timeout fails with the wrong state. The
     * extra 50 ms sleep leaves time, once the state has changed, for anything that runs after it
     * before the test continues.
     */
    private static void waitFor(ApplicationStateManager manager, boolean foreground) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (manager.isAppInForeground() != foreground && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(foreground, manager.isAppInForeground());
        Thread.sleep(50);
    }
}
