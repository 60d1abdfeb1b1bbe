/*
 * Builds the onboarding activity and checks that the pager holds six pages with the "let's go"
 * button hidden. It then moves to the last page, where the button shows, reads the headings of the
 * pages that have views, and taps the button, which finishes the activity.
 */
package tv.velrinia.androidbeta.views.activity.onboardscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.velrinia.androidbetaapp.R;

/**
 * Onboarding pages (what the concierge card opens): six pages with their headings; "let's go"
 * closes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensOnboardingTest {

    @Test
    public void showsSixPagesAndLetsGoCloses() {
        BoardMainAcivity activity = Robolectric.buildActivity(BoardMainAcivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.boardscreens);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lets_go_button).getVisibility());

        // Index 5 is the last of the six pages; idling the paused main looper runs the work the
        // page change posts before the button's visibility is read.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lets_go_button).getVisibility());
        List<String> headings = new ArrayList<>();
        // Page fragments whose view is not built or is already gone are skipped, so the list holds
        // only the headings of pages with live views.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null) {
                headings.add(((TextView) page.getView().findViewById(R.id.onboardHeading)).getText().toString());
            }
        }
        // The message is the list of headings found, so a failure shows which pages were read.
        assertTrue(headings.toString(), headings.contains(activity.getString(R.string.boarding_screen_heading_1)));
        assertTrue(headings.toString(), headings.contains(activity.getString(R.string.boarding_screen_heading_6)));

        tap(activity.findViewById(R.id.lets_go_button));
        assertTrue(activity.isFinishing());
    }
}
