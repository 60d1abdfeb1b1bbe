/*
 * Runs the library end to end through LibraryRunnerBase. The tests cover a full start, association
 * change and stop from the shipped QP_Config.json asset, the early refusals that start no service,
 * and an online start with no network. Each test builds a fresh runner, but the runner wraps the
 * process-wide LibraryManager, so state checks read the singleton.
 */
package com.ixletor.vstb.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the library as the app does: a registered context, the configuration asset the app
 * ships, start with an association, stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartBaseTest {

    private LibraryRunnerBase library;

    @Before
    public void setUp() throws Exception {
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startsFromTheShippedConfigurationAssociatesAndStops() throws Exception {
        LibraryManager manager = library.manager;
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, "QP_Config.json");
        Association association = new Association(new User("viewer-1"), Mode.Online);

        // start returns only after the service was built and the first event arrived; "started"
        // means startup succeeded with the given association.
        assertEquals("started", library.start(configuration, association));
        assertEquals(State.Associated, manager.getState());
        assertEquals(association, manager.getAssociation());
        assertNotNull(manager.getDeviceSession());
        assertNotNull(manager.getFileStorageManager());
        try {
            // startup keys are locked, and no reset is allowed, while the library runs
            configuration.setStartupParameter(LibraryConfiguration.StartupKey.VSTB_NETWORK_RETRIES, "9");
            fail("startup parameter changed while running");
        } catch (RuntimeException expected) {
        }
        try {
            manager.resetLibrary();
            fail("library reset while running");
        } catch (IllegalStateException expected) {
        }

        // a later association is heard as one
        manager.associateUserWithMode(Mode.Offline);
        // associateUserWithMode keeps the current user, viewer-1, and changes only the mode. The
        // event therefore carries an association equal to one built from that user and Offline.
        assertEquals(new Association(new User("viewer-1"), Mode.Offline), library.nextEvent());
        assertEquals(Mode.Offline, manager.getAssociation().getMode());

        // stop waits for the service stop and destroys the service before reading the event, so
        // "stopped" confirms the whole shutdown. Afterwards the association and the file storage
        // manager are cleared.
        assertEquals("stopped", library.stop());
        assertEquals(State.NotRunning, manager.getState());
        assertNull(manager.getAssociation());
        assertNull(manager.getFileStorageManager());
    }

    @Test
    public void startRefusesWhatItCannotStartWithAndStartsNoService() throws Exception {
        LibraryConfiguration configuration = new LibraryConfiguration(library.app, new JSONObject());
        Association association = new Association(new User("viewer-4"), Mode.Online);

        // These calls go straight to the manager, not through the runner's start, because no
        // service is expected; each refusal is read as the next queued event.
        library.manager.start(configuration, null);
        // With both a null association and an empty configuration, the association error is the
        // one reported.
        assertFailure(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION, library.nextEvent());
        library.manager.start(configuration, association);
        // Once the association is valid, the empty JSON object is refused as an invalid
        // configuration.
        assertFailure(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION, library.nextEvent());
        // Naming a service class that does not exist is also refused as an invalid configuration.
        configuration.setStartupParameter(LibraryConfiguration.StartupKey.ANDROID_SERVICE_CLASS_NAME, "tv.velrinia.androidbeta.NoSuchService");
        library.manager.start(configuration, association);
        assertFailure(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION, library.nextEvent());

        // No start intent was recorded across all three attempts, and the manager never left
        // NotRunning.
        assertNull(shadowOf(library.app).getNextStartedService());
        assertEquals(State.NotRunning, library.manager.getState());
    }

    private static void assertFailure(VSTBErrorCode code, Object event) {
        assertTrue(String.valueOf(event), event instanceof ErrorInfo);
        assertTrue(String.valueOf(event), ((ErrorInfo) event).equalsErrorCode(code));
    }

    @Test
    public void anOnlineAssociationWithoutNetworkIsAStartupFailure() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) library.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the online association fails during startup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        library.manager.start(new LibraryConfiguration(library.app, "QP_Config.json"),
                new Association(new User("viewer-2"), Mode.Online));
        // Startup still gets far enough to request the service, which the runner must build. The
        // runner's check that no event comes before that point also holds here.
        library.startServiceAndroidWouldStart();

        // the failed association stops the library; the failure is told once the service is gone
        library.awaitStoppedService();
        // The login failure is delivered as the startup failure event, read only after the service
        // is destroyed.
        assertFailure(VSTBErrorCode.LIBRARY_LOGIN_FAILED, library.nextEvent());
        assertEquals(State.NotRunning, library.manager.getState());
    }
}
