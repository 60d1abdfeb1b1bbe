/*
 * Checks the process factory that the plugin manager of a started library hands out. With no
 * factory registered, the default login, media authentication and verification processes answer.
 * Once RefusingLoginFactory is added, its login answer is passed on, while its null media
 * processes fall back to the defaults. A finished login is also checked to have left the private
 * activeProcesses list of InternalProcessFactory. Every test runs on a library started from
 * QP_Config.json for the user viewer-3 and stopped afterwards.
 */
package com.ixletor.vstb.plugin.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryRunnerBase;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.network.process.DefaultLoginProcessRequestResponse;
import com.ixletor.vstb.exposed.network.process.InternalProcessFactory;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's process factory, as LibraryManager and the playback and download managers ask it:
 * registered factories first, the Default* processes when none answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessFactoryBaseTest {

    /** A plugin factory that refuses every login and has no other processes. */
    static class RefusingLoginFactory implements ProcessFactory {
        /**
         * Built once, so the test can check by identity that this very object comes back.
         */
        final ErrorInfo refusal = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_LOGIN_FAILED).setErrorDescription("refused").build();

        @Override
        public LoginProcess getLoginProcess(LoginProcess.LoginProcessType type, String deviceId, boolean promote,
                final ProcessResponseListener<LoginProcessResponse> listener) {
            return new LoginProcess() {
                @Override
                public void initiateProcess() {
                    // Completes synchronously inside initiateProcess, which the list-based
                    // assertions in the test rely on.
                    listener.onComplete(new DefaultLoginProcessRequestResponse(refusal));
                }
            };
        }

        @Override
        public MediaAuthenticationRequestProcess getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType type,
                MediaItem item, ProcessResponseListener<MediaAuthenticationRequestProcessResponse> listener) {
            // Returns no process for this request, and the test expects the default process to
            // answer in that case.
            return null;
        }

        @Override
        public MediaVerificationProcess getMediaVerificationProcess(MediaVerificationProcess.RequestType type,
                ProcessResponseListener<MediaVerificationProcessResponse> listener) {
            return null;
        }

        @Override
        public void removeMediaItemRecords(MediaItem item) {
        }
    }

    private LibraryRunnerBase library;
    /**
     * The same instance is added in a test and removed in tearDown, because removal is given the
     * object itself.
     */
    private final RefusingLoginFactory refusing = new RefusingLoginFactory();

    @Before
    public void setUp() throws Exception {
        library = new LibraryRunnerBase(RuntimeEnvironment.getApplication());
        // Setup fails unless start reports started for the association with viewer-3.
        assertEquals("started", library.start(new LibraryConfiguration(library.app, "QP_Config.json"),
                new Association(new User("viewer-3"), Mode.Online)));
    }

    @After
    public void tearDown() throws Exception {
        // Removed before stop so that the refusing factory does not stay registered after the test
        // that added it; for the other test, nothing was added.
        library.manager.getPluginManager().removeProcessFactory(refusing);
        assertEquals("stopped", library.stop());
    }

    @Test
    public void processesGoThroughRegisteredFactoriesWithDefaultFallbacks() {
        ProcessFactory processes = library.manager.getPluginManager().getProcessFactory();

        // login: the default process answers when no factory is registered
        final List<LoginProcessResponse> logins = new ArrayList<LoginProcessResponse>();
        // The method reference is the listener. logins.get(0) is read right after initiateProcess
        // with no waiting, so the default login must complete synchronously or get throws an
        // IndexOutOfBoundsException.
        processes.getLoginProcess(LoginProcess.LoginProcessType.ONLINE, "viewer-3", false, logins::add).initiateProcess();
        assertNull(logins.get(0).getError());
        assertNotNull(logins.get(0).getDeviceSession());

        // a registered factory's answer is passed on
        library.manager.getPluginManager().addProcessFactory(refusing);
        processes.getLoginProcess(LoginProcess.LoginProcessType.ONLINE, "viewer-3", false, logins::add).initiateProcess();
        // The second answer, at index 1, is the refusal object itself.
        assertSame(refusing.refusal, logins.get(1).getError());

        // media authentication: the factory has none, so the default one serves the url item
        PlaybackUrlItem item = new PlaybackUrlItem("http://127.0.0.1/movie.mpd");
        List<MediaAuthenticationRequestProcessResponse> authentications = new ArrayList<MediaAuthenticationRequestProcessResponse>();
        // RefusingLoginFactory returns null here, so the answer comes from the default process for
        // a URL item.
        processes.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest,
                item, authentications::add).initiateProcess();
        assertNull(authentications.get(0).getError());
        // The default process hands the item's own URL back as the content URL.
        assertEquals(item.getUrl(), authentications.get(0).getMediaAuthenticationToken().getContentUrl());

        // media verification: nothing to verify, an empty answer of the asked type
        List<MediaVerificationProcessResponse> verifications = new ArrayList<MediaVerificationProcessResponse>();
        processes.getMediaVerificationProcess(MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL, verifications::add).initiateProcess();
        assertNull(verifications.get(0).getError());
        // The answer carries the request type it was asked with.
        assertEquals(MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL, verifications.get(0).getRequestType());
    }

    @Test
    public void aCompletedProcessLeavesTheActiveList() throws Exception {
        ProcessFactory processes = library.manager.getPluginManager().getProcessFactory();
        // The response is ignored, because only the process's bookkeeping is checked.
        LoginProcess login = processes.getLoginProcess(LoginProcess.LoginProcessType.ONLINE, "viewer-3", false, response -> { });
        login.initiateProcess();

        // Reads the private field by reflection, so renaming activeProcesses breaks this test with
        // a NoSuchFieldException.
        Field active = InternalProcessFactory.class.getDeclaredField("activeProcesses");
        active.setAccessible(true);
        assertFalse(((List<?>) active.get(processes)).contains(login));
    }
}
