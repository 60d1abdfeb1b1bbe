package com.ixletor.vstb.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer.l;
import com.ixletor.vstb.exoplayer.exposed.error.ExoPlayerVstbErrorCode;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorCode;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.license.RefusingLicenseServer;

/**
 * A Widevine key request posted through LicenseRequestClient to the loopback licence stand-in is refused in the
 * modular {code, message} form; the refusal, raised by the player, maps to the plugin's licence error.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerLicenseRefusalTest {
    @Test
    public void refusedKeyRequestBecomesTheLicenceError() throws Exception {
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        try (RefusingLicenseServer licenceServer = new RefusingLicenseServer()) {
            byte[] challenge = "widevine-challenge".getBytes(StandardCharsets.US_ASCII);
            LicenseServerException refusal = null;
            try {
                LicenseRequestClient.newInstance().requestLicense(DrmSchemeIds.WIDEVINE_UUID, licenceServer.getUrl(), challenge, "item-1", null);
                fail("the licence stand-in granted a licence");
            } catch (LicenseServerException e) {
                refusal = e;
            }
            assertTrue(!licenceServer.getRequests().isEmpty());
            assertEquals("POST", licenceServer.getRequests().get(0).method);
            assertEquals("widevine-challenge", new String(licenceServer.getRequests().get(0).body, StandardCharsets.US_ASCII));

            // as the player reports a failed DRM session: the callback's exception is the cause
            l playerError = new l(refusal);
            PluginPlayerErrorInfo info = ErrorMapper.createInstance(ErrorMapper.getErrorClass(ErrorMapper.getCauseName(playerError)))
                    .toErrorInfo(new PlaybackError.Builder(playerError).build());

            assertEquals(PluginPlayerErrorCode.PLUGIN_PLAYER_UNKNOWN_ERROR.getErrorCode(), info.getErrorCode());
            assertEquals(ExoPlayerVstbErrorCode.LICENSE_ERROR.getErrorCode(), info.getInternalError().getErrorCode());
            assertTrue(info.getErrorDescription(), info.getErrorDescription().contains("Licence not granted"));
        }
    }
}
