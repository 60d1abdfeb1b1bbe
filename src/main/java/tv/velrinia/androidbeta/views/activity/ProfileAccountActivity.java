/*
 * Hosts one profile-area screen at a time, starting with the paywall when the launch intent's
 * paywall flag is true and with the profile screen otherwise. Fragments ask for further screens
 * through onFragment, which always adds a new back stack entry, and set the toolbar title through
 * onTitle. Every shown fragment goes on the back stack under its class name.
 */
package tv.velrinia.androidbeta.views.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbeta.data.FragmentCallback;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.fragments.subscription.PaywallFragment;
import tv.velrinia.androidbeta.views.fragments.subscription.ProfileFragment;
import tv.velrinia.androidbetaapp.R;

public class ProfileAccountActivity extends AppCompatActivity implements FragmentCallback {
    private FragmentManager fragmentManager;
    private TextView titleView;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, tablets to either landscape side.
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_profile_account);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);

        ImageView up = (ImageView) findViewById(R.id.btnUp);
        up.setOnClickListener(new ProfileAccountClickListener(this));

        if (ScreenUtils.isTablet(this)) {
            titleView.setGravity(Gravity.CENTER);
        }

        fragmentManager = getSupportFragmentManager();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean(getResources().getString(R.string.paywall_bundle_key))) {
            showFragment(PaywallFragment.newInstance(), false);
        } else {
            showFragment(new ProfileFragment(), false);
        }
    }

    private void showFragment(Fragment fragment, boolean b) {
        String backStackName = fragment.getClass().getName();

        if (!isFinishing() && !isDestroyed()) {
            // unless forced, reuse an existing back stack entry instead of adding a new one
            boolean fragmentPopped = false;
            // When not forced, popBackStackImmediate pops everything above an entry named after
            // this class and returns true only if it popped something, so fragmentPopped is true
            // when no such entry exists or it is already on top. Example: with Profile then
            // Paywall on the stack, asking for Profile pops Paywall and adds nothing.
            if (!b) {
                fragmentPopped = !fragmentManager.popBackStackImmediate(backStackName, 0);
            }

            // The tag lookup covers the case where the matching entry is already on top, so the
            // same screen is not added twice; a forced call skips both checks.
            if ((fragmentPopped && fragmentManager.findFragmentByTag(backStackName) == null)
                    || b) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.fragment_container, fragment, backStackName);
                ft.addToBackStack(backStackName);
                ft.commit();
            }
        }
    }

    @Override
    public void onFragment(Fragment fragment) {
        showFragment(fragment, true);
    }

    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onClose() {
        // Pops every entry; the activity itself is not finished here.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onTitle(String s) {
        titleView.setText(s);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The count is read after super has handled back, so popping the first fragment finishes
        // the activity instead of leaving the container empty.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
