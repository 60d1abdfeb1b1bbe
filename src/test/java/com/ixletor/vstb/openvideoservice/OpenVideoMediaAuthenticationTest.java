package com.ixletor.vstb.openvideoservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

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

    private static MediaAuthenticationRequestProcessResponse authenticate(MediaAuthenticationRequestProcess.RequestType type,
            PlaybackOpenVideoCatalogItem item) throws Exception {
        final AtomicReference<MediaAuthenticationRequestProcessResponse> result = new AtomicReference<MediaAuthenticationRequestProcessResponse>();
        LibraryManager.getInstance().getPluginManager().getProcessFactory()
                .getMediaAuthenticationRequestProcess(type, item, new ProcessResponseListener<MediaAuthenticationRequestProcessResponse>() {
                    @Override
                    public void onComplete(MediaAuthenticationRequestProcessResponse response) {
                        result.set(response);
                    }
                }).initiateProcess();
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    @Test
    public void streamingRightsRequestGivesAPlaybackAuthenticationObject() throws Exception {

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("film-1", 3)));

        assertNull(response.getError());
        assertTrue(response.getMediaAuthenticationToken() instanceof PlaybackAuthenticationObject);
        assertTrue(fixture.server.getActions().contains("101"));
    }

    @Test
    public void rightsForContentTheServerDoesNotHaveAreRefused() throws Exception {

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("no-such-film", 3)));

        assertNotNull(response.getError());
        assertNull(response.getMediaAuthenticationToken());
    }

    @Test
    public void contentInformationGivesTheContentUrlTheServerServes() throws Exception {
        OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().setRuntimeParameter(
                OpenVideoServiceConfiguration.RuntimeKey.DOWNLOAD_DETAILS_MODE,
                OpenVideoServiceConfiguration.DownloadDetailsMode.ContentDetailsRequest.name());

        MediaAuthenticationRequestProcessResponse response = authenticate(
                MediaAuthenticationRequestProcess.RequestType.ContentInformationRequest,
                new PlaybackOpenVideoCatalogItem(new ContentItem("film-1", 3), DRMDescription.clearDrmDescription()));

        assertNull(response.getError());
        String contentUrl = ((PlaybackAuthenticationObject) response.getMediaAuthenticationToken()).getContentUrl();
        assertEquals(fixture.server.getMediaUrl("film-1"), contentUrl);
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        try (InputStream in = new URL(contentUrl).openStream()) {
            in.transferTo(media);
        }
        assertArrayEquals("film-1 media".getBytes(StandardCharsets.UTF_8), media.toByteArray());
    }

    @Test
    public void verificationWithoutDownloadsReportsNothingExpired() throws Exception {
        final AtomicReference<MediaVerificationProcessResponse> result = new AtomicReference<MediaVerificationProcessResponse>();

        LibraryManager.getInstance().getPluginManager().getProcessFactory()
                .getMediaVerificationProcess(MediaVerificationProcess.RequestType.REQUEST_TYPE_MANUAL,
                        new ProcessResponseListener<MediaVerificationProcessResponse>() {
                            @Override
                            public void onComplete(MediaVerificationProcessResponse response) {
                                result.set(response);
                            }
                        }).initiateProcess();
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });

        assertNull(result.get().getError());
        assertTrue(result.get().getExpiredMediaItemList().isEmpty());
    }

    @Test
    public void tokenRenewalValidatesTheSessionsToken() throws Exception {
        ContentItem contentItem = new ContentItem("film-1", 3);
        final AtomicReference<ItemActionResponse> result = new AtomicReference<ItemActionResponse>();

        TokenValidationAction.create(new PlaybackContext(new PlaybackOpenVideoCatalogItem(contentItem), contentItem))
                .startRequest(new ActionResponseListener<ItemActionResponse>() {
                    @Override
                    public void onComplete(ItemActionResponse response) {
                        result.set(response);
                    }
                });
        OpenVideoLibraryFixture.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });

        assertNull(result.get().getError());
        assertTrue(result.get().getItem() instanceof TokenValidationInfo);
        assertTrue(fixture.server.getActions().contains("103"));
    }
}
