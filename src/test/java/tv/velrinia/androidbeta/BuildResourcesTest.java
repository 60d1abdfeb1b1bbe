/*
 * Launches the app under Robolectric and checks that the packaged manifest's package name and its
 * app_name string both resolve through the generated R class.
 */
package tv.velrinia.androidbeta;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.velrinia.androidbetaapp.R;

/** The build's packaged resources and manifest reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void appNameResolvesThroughGeneratedR() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected package ends in androidbetaapp, not the test's own package, so this value
        // comes from the manifest.
        assertEquals("tv.velrinia.androidbetaapp", context.getPackageName());
        assertEquals("Velrinia", context.getString(R.string.app_name));
    }
}
