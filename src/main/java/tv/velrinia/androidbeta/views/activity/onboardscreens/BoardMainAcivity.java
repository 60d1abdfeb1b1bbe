/*
 * Shows the onboarding pages in a ViewPager with a PagerIndicator, and locks the screen to sensor
 * landscape on tablets and to portrait elsewhere. OnboardPageListener swaps the indicator bar for
 * the lets-go button on one page, and tapping that button closes the activity.
 */
package tv.velrinia.androidbeta.views.activity.onboardscreens;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.tracing.Trace;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.adapters.onboard.OnboardingPagerAdapter;
import tv.velrinia.androidbeta.views.view.PagerIndicator;
import tv.velrinia.androidbetaapp.R;

public class BoardMainAcivity extends AppCompatActivity implements View.OnClickListener {
    OnboardingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * pageIndicatorBar and indicatorContainer are both bound to R.id.pageindicator, so they are
     * the same LinearLayout, and hiding the bar hides the PagerIndicator added to the container.
     */
    LinearLayout pageIndicatorBar, indicatorContainer;
    TextView letsGoButton;
    Context context;

    @Override
    @Trace
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boardmain_activity);
        context = this;
        viewPager = (ViewPager) findViewById(R.id.boardscreens);
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), this);
        pageIndicatorBar = (LinearLayout) findViewById(R.id.pageindicator);
        letsGoButton = (TextView) findViewById(R.id.lets_go_button);
        indicatorContainer = (LinearLayout) findViewById(R.id.pageindicator);



        if (ScreenUtils.isTablet(context)) // We have a tablet
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else // We have a small device
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        PagerIndicator pageIndicator = new PagerIndicator(context);
        letsGoButton.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Clears whatever the layout put in the container so that the PagerIndicator is its only
        // child.
        indicatorContainer.removeAllViews();
        indicatorContainer.addView(pageIndicator);
        // The adapter is set first, so the indicator is attached to a pager that already has its
        // pages before its markers are refreshed.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.refreshMarkers();

        // Keeps up to six pages on each side of the current one alive, instead of the default of
        // one.
        viewPager.setOffscreenPageLimit(6);
        // The listener gets this activity so it can reach the package-private button and bar
        // fields.
        viewPager.addOnPageChangeListener(new OnboardPageListener(this));

    }

    @Override
    public void onClick(View v) {
        // Only the lets-go button registers this listener, and it ends onboarding by finishing the
        // activity.
        switch (v.getId()) {
            case R.id.lets_go_button:
                finish();
                break;
        }
    }

}
