package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.view.TrackSelectionDialog;
import tv.velrinia.androidbetaapp.R;

/**
 * A title's download from its page on the tablet, from the launcher, with the video library it starts on a Widevine
 * device. The licence server stand-in refuses every licence, so the queued download ends failed, offered for a resume.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class,
        shadows = com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm.class)
public class TabletDownloadTest extends TabletStartBase {

    @Test
    public void downloadFromTheDetailPageIsQueuedThenFailsWithoutALicence() throws Exception {
        View detail = openFromTheFeed(1, 0);
        tap(detail.findViewById(R.id.downloadContainer));
        rig.waitFor("the quality question", () -> ShadowDialog.getLatestDialog() instanceof TrackSelectionDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.selection_done));
        rig.waitFor("recorded", () -> rig.backend.getRequestLog().contains("PUT download/title"));
        TextView label = detail.findViewById(R.id.btnDownloadText);
        rig.waitFor("failed", () -> main.getString(R.string.resume_download).equals(label.getText().toString()));

        // a title the catalogue marks not downloadable offers no download
        tap(detail.findViewById(R.id.btnClose));
        assertEquals(View.GONE, openFromTheFeed(2, 0).findViewById(R.id.downloadContainer).getVisibility());
    }
}
