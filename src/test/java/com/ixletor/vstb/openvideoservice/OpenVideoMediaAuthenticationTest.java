/*
 * Runs the OpenVideo plugin's login, media authentication, media verification and token validation
 * through the library against the local server of OpenVideoLibraryFixture. Each test gets a
 * library newly started and associated with the fixture's user. Every process or action completes
 * into a fixture Response, whose await drives the main looper until the answer is there. The
 * server records, in order, the action ids of the requests it handled, and several tests check
 * that list.
 */
package com.ixletor.vstb.openvideoservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.openvideoservice.OpenVideoLibraryFixture.Response;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The OpenVideo plugin's login, media authentication and verification against the OpenVideo stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpenVideoMediaAuthenticationTest {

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

        // start returns the string started only when the association succeeded; otherwise the
        // fixture holds the ErrorInfo.
        assertEquals("started", fixture.started);
        DeviceSession session = LibraryManager.getInstance().getDeviceSession();
        assertTrue(session instanceof JsonDeviceSession);
        // The library's device session carries the session id that the server issued to this user
        // at login.
        assertEquals(fixture.server.getSessionId(OpenVideoLibraryFixture.USER), ((JsonDeviceSession) session).getSessionId());
        // the handshake challenge was answered before the login was accepted
        assertTrue(fixture.server.getActions().indexOf("129") < fixture.server.getActions().indexOf("1"));
    }

    @Test
    public void refusedLoginIsReportedAsError() throws Exception {
        Response<LoginProcessResponse> result = new Response<LoginProcessResponse>();
        LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        // The configuration belongs to the running library, so the finally block puts the right
        // token back even when await times out.
        configuration.setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, "token-of-nobody");
        LoginProcessResponse response;
        try {
            LibraryManager.getInstance().getPluginManager().getProcessFactory()
                    .getLoginProcess(LoginProcess.LoginProcessType.ONLINE, OpenVideoLibraryFixture.USER, false, result).initiateProcess();
            response = result.await();
        } finally {
            configuration.setRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN, OpenVideoLibraryFixture.ACCESS_TOKEN);
        }

        // Only the presence of an error is checked, not its code.
        assertNotNull(response.getError());
    }

    /**
     * Asks the library's process factory for a media authentication process and waits, through the
     * main looper, until it completes.
     */
    private static MediaAuthenticationRequestProcessResponse authenticate(MediaAuthenticationRequestProcess.RequestType type,
            PlaybackOpenVideoCatalogItem item) throws Exception {
        Response<MediaAuthenticationRequestProcessResponse> result = new Response<MediaAuthenticationRequestProcessResponse>();
        LibraryManager.getInstance().getPluginManager().getProcessFactory()
                .getMediaAuthenticationRequestProcess(type, item, result).initiateProcess();
        return result.await();
    }

    @Test
    public void streamingRightsRequestGivesAPlaybackAuthenticationObject() throws Exception {

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("film-1", 3)));

        assertNull(response.getError());
        // A successful rights request yields a PlaybackAuthenticationObject as its token.
        assertTrue(response.getMediaAuthenticationToken() instanceof PlaybackAuthenticationObject);
        // The server must have handled a request with action id 101 along the way.
        assertTrue(fixture.server.getActions().contains("101"));
    }

    @Test
    public void rightsForContentTheServerDoesNotHaveAreRefused() throws Exception {

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("no-such-film", 3)));

        // The server has no content under this id, so the request ends in an error and carries no
        // token.
        assertNotNull(response.getError());
        assertNull(response.getMediaAuthenticationToken());
    }

    @Test
    public void contentInformationGivesTheContentUrlTheServerServes() throws Exception {
        // The mode is set by the enum constant's name before the request is made, so the content
        // information request below runs in ContentDetailsRequest mode.
        OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().setRuntimeParameter(
                OpenVideoServiceConfiguration.RuntimeKey.DOWNLOAD_DETAILS_MODE,
                OpenVideoServiceConfiguration.DownloadDetailsMode.ContentDetailsRequest.name());

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.ContentInformationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("film-1", 3), DRMDescription.clearDrmDescription()));

        assertNull(response.getError());
        // The cast holds only if the token is a PlaybackAuthenticationObject; any other type fails
        // the test with a ClassCastException.
        String contentUrl = ((PlaybackAuthenticationObject) response.getMediaAuthenticationToken()).getContentUrl();
        assertEquals(fixture.server.getMediaUrl("film-1"), contentUrl);
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        // Reads the media over the returned URL and compares it with the bytes the fixture
        // registered for film-1, which shows the URL is actually served.
        try (InputStream in = new URL(contentUrl).openStream()) {
            in.transferTo(media);
        }
        assertArrayEquals("film-1 media".getBytes(StandardCharsets.UTF_8), media.toByteArray());
    }

    @Test
    public void verificationWithoutDownloadsReportsNothingExpired() throws Exception {
        // A fresh fixture has no downloaded media, so nothing can have expired.
        Response<MediaVerificationProcessResponse> result = new Response<MediaVerificationProcessResponse>();

        LibraryManager.getInstance().getPluginManager().getProcessFactory()
                .getMediaVerificationProcess(MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL, result).initiateProcess();
        MediaVerificationProcessResponse response = result.await();

        assertNull(response.getError());
        assertTrue(response.getExpiredMediaItemList().isEmpty());
    }

    @Test
    public void tokenRenewalValidatesTheSessionsToken() throws Exception {
        ContentItem contentItem = new ContentItem("film-1", 3);
        Response<ItemActionResponse> result = new Response<ItemActionResponse>();

        // Token validation is an action started directly with a PlaybackContext rather than a
        // process from the factory, and Response also serves as its ActionResponseListener.
        TokenValidationAction.create(new PlaybackContext(new PlaybackOpenVideoCatalogItem(contentItem), contentItem)).startRequest(result);
        ItemActionResponse response = result.await();

        assertNull(response.getError());
        assertTrue(response.getItem() instanceof TokenValidationInfo);
        // The server must have handled a request with action id 103.
        assertTrue(fixture.server.getActions().contains("103"));
    }
}
