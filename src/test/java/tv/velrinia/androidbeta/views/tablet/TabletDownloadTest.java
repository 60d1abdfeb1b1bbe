package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * A title's download from its detail page on the tablet, with the video library running on a Widevine device. The
 * licence server stand-in refuses every licence, so the queued download ends failed, offered for a resume.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class,
        shadows = com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm.class)
public class TabletDownloadTest extends TabletSessionBase {

    @Override
    protected void beforeLaunch() throws Exception {
        startVideoLibrary();
    }

    @Test
    public void downloadFromTheDetailPageIsQueuedThenFailsWithoutALicence() throws Exception {
        // the download quality chosen once in settings: no track question
        PrefsHelper.setDefaultString(activity, activity.getString(R.string.downloadKey), "Standard");
        activity.onPairSet("t-1001", null);
        await(() -> current() instanceof TabletTitleDetailFragment && current().getView() != null);
        final View root = current().getView();
        root.findViewById(R.id.downloadContainer).performClick();
        await(() -> requested("PUT download/title"));
        assertTrue(requested("GET download/able/t-1001"));
        await(() -> activity.getString(R.string.resume_download)
                .equals(((TextView) root.findViewById(R.id.btnDownloadText)).getText().toString()));
    }
}
