/*
 * Plays a Widevine DASH item against a RefusingLicenseServer, then checks both what reached that
 * server and the error the controller received. The server is opened before the library session,
 * so try-with-resources closes the session first and the server last.
 */
package com.ixletor.vstb.exoplayer;

import static com.ixletor.vstb.exoplayer.ExoLibrarySession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackAuthenticatedUrlItem;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.license.RefusingLicenseServer;

/**
 * A PlaybackController on a Widevine DASH item: the ExoPlayer DRM agent hands the player the media authentication,
 * whose licence URL the key request is posted to through LicenseRequestClient; the loopback licence stand-in
 * refuses it in the modular {code, message} form, and the refusal reaches the controller as the plugin's licence error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidevineMediaDrm.class)
public class ExoPlayerLicenseRefusalTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refusedKeyRequestBecomesTheLicenceError() throws Exception {
        // A 60-second MPD whose video adaptation set carries a Widevine PSSH, so the player has to
        // ask for a licence before it can play.
        ExoTestMedia.widevineMpd(folder.getRoot(), 60);
        try (RefusingLicenseServer licenceServer = new RefusingLicenseServer();
                ExoLibrarySession session = new ExoLibrarySession(folder.getRoot())) {
            final List<ErrorInfo> errors = new CopyOnWriteArrayList<ErrorInfo>();
            // The licence server's URL goes in as the item's licence URL, so that is where the key
            // request is posted.
            PlaybackController controller = new PlaybackController(session.library.app, new PlaybackAuthenticatedUrlItem(
                    session.base + "manifest.mpd", licenceServer.getUrl(),
                    new MediaContainerDescriptor(MediaFormat.MPEGDASH, DRMDescription.widevineDrmDescription())));
            controller.addListener(new PlaybackControllerListenerModel() {
                @Override
                public void onError(ErrorInfo error) {
                    errors.add(error);
                }
            });

            controller.prepare();
            waitFor(() -> !errors.isEmpty());

            assertTrue(!licenceServer.getRequests().isEmpty());
            assertEquals("POST", licenceServer.getRequests().get(0).method);
            assertEquals("/license", licenceServer.getRequests().get(0).path);
            // ISO-8859-1 maps each byte to one char, so this length check only means the POST body
            // was not empty.
            assertTrue(new String(licenceServer.getRequests().get(0).body, StandardCharsets.ISO_8859_1).length() > 0);
            assertTrue(errors.toString(), !errors.isEmpty());
            ErrorInfo licenceError = errors.get(0);
            // Walks the getInternalError chain down to the first error with the plugin's licence
            // code; if none has it, licenceError ends up null and the next assert fails.
            while (licenceError != null && licenceError.getErrorCode() != ExoPlayerVstbErrorCode.LICENSE_ERROR.getErrorCode()) {
                licenceError = licenceError.getInternalError();
            }
            assertTrue(errors.toString(), licenceError != null);
            // The description must contain the refusal's message, showing the server's text was
            // passed up into the licence error.
            assertTrue(licenceError.getErrorDescription(), licenceError.getErrorDescription().contains("Licence not granted"));
            // Stopped here because closing the session waits for streaming playback to end, and it
            // should not wait on a live player.
            controller.stop();
        }
    }
}
