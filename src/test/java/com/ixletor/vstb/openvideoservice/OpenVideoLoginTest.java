package com.ixletor.vstb.openvideoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OpenVideoLoginTest {

    private OpenVideoLibraryFixture fixture;

    @Before
    public void startLibrary() throws Exception {
        fixture = OpenVideoLibraryFixture.start();
    }

    @After
    public void stopLibrary() throws Exception {
        fixture.stop();
    }

    @Test
    public void associationLogsInAndKeepsTheServersDeviceSession() throws Exception {

        assertEquals("started", fixture.started);
        DeviceSession session = LibraryManager.getInstance().getDeviceSession();
        assertTrue(session instanceof JsonDeviceSession);
        assertEquals(fixture.server.getSessionId(OpenVideoLibraryFixture.USER), ((JsonDeviceSession) session).getSessionId());
        // the handshake challenge was answered before the login was accepted
        assertTrue(fixture.server.getActions().indexOf("129") < fixture.server.getActions().indexOf("1"));
    }

    @Test
    public void refusedLoginIsReportedAsError() throws Exception {
        final AtomicReference<LoginProcessResponse> result = new AtomicReference<LoginProcessResponse>();
        LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        configuration.setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, "token-of-nobody");
        try {
            LibraryManager.getInstance().getPluginManager().getProcessFactory()
                    .getLoginProcess(LoginProcess.LoginProcessType.ONLINE, OpenVideoLibraryFixture.USER, false,
                            new ProcessResponseListener<LoginProcessResponse>() {
                                @Override
                                public void onComplete(LoginProcessResponse response) {
                                    result.set(response);
                                }
                            }).initiateProcess();
            OpenVideoLibraryFixture.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result.get() != null;
                }
            });
        } finally {
            configuration.setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, OpenVideoLibraryFixture.ACCESS_TOKEN);
        }

        assertNotNull(result.get().getError());
    }
}
