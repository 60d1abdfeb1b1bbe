/*
 * Initialises the analytics helper under Robolectric, sends three events and one playback start,
 * then checks the event count, the last user action and the last recorded playback entry.
 */
package tv.velrinia.androidbeta.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.newrelic.agent.android.NewRelic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    @Test
    public void eventsReachTheAnalyticsServices() {
        // the manifest's INTERNET permission, granted at install
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        AnalyticsHelper.initialize(RuntimeEnvironment.getApplication());
        // Read as a baseline before tracking, so the later check measures a rise of three,
        // whatever earlier code in the process already counted.
        int kruxEvents = com.krux.androidsdk.aggregator.a_2.getEventCount();

        AnalyticsHelper.trackEvent(new AnalyticsEvent("button_tap_play"), true);
        AnalyticsHelper.trackEvent(new AnalyticsEvent("page_load_discover"), false);
        AnalyticsHelper.trackEvent(new AnalyticsEvent("button_tap_appresume"), true);
        AnalyticsHelper.trackPlaybackStart("t-1001", -1);

        // The three trackEvent calls raise the count by three whatever their flag. The playback
        // start is checked through the last recorded entry instead.
        assertEquals(kruxEvents + 3, com.krux.androidsdk.aggregator.a_2.getEventCount());
        // resume taps do not replace the last user action
        assertEquals("page_load_discover", AnalyticsHelper.lastEventName);
        assertTrue(com.kahuna.sdk.l.e().isStarted());
        // The newest recorded entry comes from trackPlaybackStart, the final call. Even with -1 as
        // its second argument, the entry carries a success status.
        String playback = NewRelic.getRecorded().get(NewRelic.getRecorded().size() - 1);
        assertTrue(playback, playback.startsWith("event:Playback") && playback.contains("Status=success"));
    }
}
