package com.ixletor.vstb.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListener;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.openvideoservice.OpenVideoLibraryFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An association the login server refuses (the OpenVideo login stand-in answering an authentication error) is told
 * to the library's listeners as an association failure; the library stays with the user it had.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryAssociationRefusalTest {

    @Test
    public void anAssociationTheLoginServerRefusesIsReportedAsAFailure() throws Exception {
        OpenVideoLibraryFixture fixture = OpenVideoLibraryFixture.start();
        try {
            assertEquals("started", fixture.started);
            LibraryManager manager = LibraryManager.getInstance();
            Association current = manager.getAssociation();
            // A thread-safe queue, so callbacks can add items while the test thread polls without
            // racing it.
            final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
            manager.addListener(new LibraryManagerListener() {
                @Override public void onStartupSuccess() { }
                @Override public void onStartupFailure(ErrorInfo error) { heard.add(error); }
                @Override public void onAssociationSuccess(Association association) { heard.add(association); }
                @Override public void onAssociationFailure(Association association, ErrorInfo error) { heard.add(association); heard.add(error); }
                @Override public void onNewVersionAvailable(VersionUpgradeInformation info) { }
                @Override public void onLibraryMigrationStarted() { }
                @Override public void onLibraryMigrationComplete() { }
                @Override public void onStopComplete() { }
            });

            // another user, whose access token the login server does not know
            manager.getConfiguration().setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, "uat-of-nobody");
            Association refused = new Association(new User("subscriber-2"), Mode.Online);
            manager.associate(refused);

            // A success callback would also put the association here; only the ErrorInfo check
            // that follows tells the two outcomes apart.
            assertEquals(refused, next(heard));
            Object error = next(heard);
            assertTrue(String.valueOf(error), error instanceof ErrorInfo);
            // the login failure, carrying the server's status (4, authentication error) in its public code
            assertTrue(String.valueOf(error), ((ErrorInfo) error).equalsErrorCode(VSTBErrorCode.LIBRARY_LOGIN_FAILED));
            assertEquals("E1207-S4", ((ErrorInfo) error).getPublicErrorCode());
            // The server's action log must hold "1" at some index after the first, so a log whose
            // only "1" sits at index 0 fails. The log's string form becomes the failure message.
            assertTrue(fixture.server.getActions().toString(), fixture.server.getActions().lastIndexOf("1") > 0);
            assertEquals(State.Associated, manager.getState());
            // The refused association must leave the earlier one in place; it is compared against
            // the value read before the listener was added.
            assertEquals(current, manager.getAssociation());
        } finally {
            fixture.stop();
        }
    }

    /**
     * Waits up to 20 seconds for the next item. Each round idles the main looper, so callbacks
     * posted there run on this thread, then polls for 10 ms to give background work time. It
     * throws instead of returning null when nothing comes.
     */
    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = queue.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("nothing heard");
    }
}
