/*
 * Two Robolectric tests drive ProfileAccountActivity inside a signed-in session from
 * SignedInScreens. The looper is paused, so after each tap or launch the test calls idle() or
 * await() before it asserts anything. shown() reads whatever fragment sits in the activity's
 * container, and the tests follow navigation by checking its type. The first test covers an
 * account with no plan, a voucher that is refused, and Subscribe opening the paywall and going
 * back. The second opens the paywall directly, buys the second plan and drives the payment page's
 * return address twice: once before the backend marks the payment paid and once after.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.SignedInScreens.await;
import static tv.velrinia.androidbeta.views.SignedInScreens.idle;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.SignedInScreens;
import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * The account screen's subscription: the current plan with a voucher that the backend refuses, and
 * the paywall's plans down to a payment that stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class)
public class ScreensPlaySubscriptionTest {
    /**
     * The session for the test; its backend field exposes the recorded payments, and requested()
     * checks the request log.
     */
    private SignedInScreens session;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new session for this number; tearDown closes it, and JUnit runs @After
        // even when the test fails.
        session = new SignedInScreens("90000031");
    }

    @After
    public void tearDown() throws Exception {
        session.close();
    }

    /**
     * May return null before anything is committed; instanceof on null is false, so the awaits on
     * its type just keep polling.
     */
    private static Fragment shown(ProfileAccountActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void currentPlanAndRefusedVoucher() throws Exception {
        // setup() takes the activity through create, start and resume, but in paused mode its
        // posted work has not run yet, which is why idle() follows.
        final ProfileAccountActivity activity = Robolectric.buildActivity(ProfileAccountActivity.class).setup().get();
        idle();
        final ProfileFragment profile = (ProfileFragment) shown(activity);
        // an account that never paid has no plan: the plan panel replaces the subscription details
        await(() -> session.requested("GET plan/current") && profile.planPanel.getVisibility() == View.VISIBLE);
        // INVISIBLE, not GONE: the details still take their space while the plan panel is shown.
        assertEquals(View.INVISIBLE, profile.subscriptionLayout.getVisibility());
        assertEquals(View.GONE, profile.actionsLayout.getVisibility());
        assertTrue(profile.planPanel.isShown());

        ((EditText) profile.getView().findViewById(R.id.voucherInput)).setText("WINTER-2026");
        tap(profile.getView().findViewById(R.id.voucherApply));
        // The refusal comes back from the backend asynchronously, so the test polls for the dialog
        // by its tag before reading it.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("confirmDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        // Runs the posted work so the dialog's view exists before its title and message are read.
        idle();
        // The title must match the app's own string resource, while the message must match this
        // literal text.
        assertEquals(activity.getString(R.string.invalidCode),
                ((TextView) dialog.getView().findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Voucher code is not valid",
                ((TextView) dialog.getView().findViewById(R.id.dialogMessage)).getText().toString());
        tap(dialog.getView().findViewById(R.id.btnConfirm));
        idle();
        // A null lookup by tag after Confirm shows that the dialog fragment was removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirmDialog"));

        // a signed-in account's Subscribe goes to the plans, not to a sign-in; Up comes back
        tap(profile.subscribeButton);
        await(() -> shown(activity) instanceof PaywallFragment);
        // No started activity is queued, so Subscribe changed the fragment inside this activity
        // instead of starting another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(activity.findViewById(R.id.btnUp));
        // The same profile instance must come back resumed, so Up returned to the existing page
        // rather than building a new one.
        await(() -> shown(activity) == profile && profile.isResumed());
    }

    @Test
    public void paywallPlansLeadToAPaymentThatStaysUnpaidUntilSettled() throws Exception {
        // The extra's key is read from a string resource, and the value true makes the activity
        // open on PaywallFragment.
        Intent paywall = new Intent(RuntimeEnvironment.getApplication(), ProfileAccountActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.paywall_bundle_key), true);
        final ProfileAccountActivity activity = Robolectric.buildActivity(ProfileAccountActivity.class, paywall).setup().get();
        idle();
        final PaywallFragment plans = (PaywallFragment) shown(activity);
        // Waits until the pager's adapter holds exactly two plans.
        await(() -> plans.viewPager.getAdapter() != null && plans.viewPager.getAdapter().getCount() == 2);
        final PlanFragment first = (PlanFragment) plans.getChildFragmentManager().getFragments().get(0);
        assertEquals("Monthly", first.plan.getName());
        // the second plan, with its name and price, is the one bought
        plans.viewPager.setCurrentItem(1);
        // Lets the pager settle on page 1, so the child fragment at index 1 has its view before
        // its texts are read.
        idle();
        PlanFragment chosen = (PlanFragment) plans.getChildFragmentManager().getFragments().get(1);
        assertTrue(ScreensStartRig.texts(chosen.getView()).toString(),
                ScreensStartRig.texts(chosen.getView()).containsAll(java.util.Arrays.asList("Weekly", "3.98 SGD")));

        tap(chosen.getView().findViewById(R.id.planBuy));
        // The Buy tap replaces the container's fragment with PlanListAdapter; the test waits for
        // that type before it casts.
        await(() -> shown(activity) instanceof PlanListAdapter);
        final PlanListAdapter methods = (PlanListAdapter) shown(activity);
        idle();
        // Exactly one payment channel is offered.
        assertEquals(1, methods.channels.size());
        // the method's row: its name and line, and the view id of its code
        View card = methods.getView().findViewById(R.id.paymentMethodCC);
        assertNotNull(card);
        assertTrue(ScreensStartRig.texts(card).toString(),
                ScreensStartRig.texts(card).containsAll(java.util.Arrays.asList("Credit card", "Visa or Mastercard")));

        // Tapping the card selects the method, and Pay then moves on to the payment page.
        tap(card);
        tap(methods.getView().findViewById(R.id.planListPay));
        await(() -> shown(activity) instanceof PaymentFragment);
        PaymentFragment payment = (PaymentFragment) shown(activity);
        idle();
        WebView web = (WebView) payment.getView().findViewById(R.id.paymentWebView);
        // At this point the backend holds exactly one payment, and the web view must have loaded
        // that payment's /pay/ address.
        assertEquals(1, session.backend.getPayments().size());
        BackendServer.Payment pending = session.backend.getPayments().get(0);
        assertEquals("p-weekly", pending.planId);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/pay/" + pending.id));

        // the provider's page sends the browser back to the app's return address
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.streamapp.example/payment/return");
        // Advances the main looper's clock by one second, so work posted with a delay after the
        // return runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> session.requested("GET pay/" + pending.id + "/verify"));
        // Thread.sleep waits in real time, which idleFor does not advance; the idle() that follows
        // runs whatever the verify reply posted.
        Thread.sleep(500);
        idle();
        // Nothing has marked the payment paid yet, so it stays unpaid and the payment page stays
        // in the container.
        assertFalse(pending.isPaid());
        assertTrue(shown(activity) instanceof PaymentFragment);

        // settled (the test's own call), the provider's next return shows the account's plan: a week, not renewed
        session.backend.markPaymentPaid(pending.id);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.streamapp.example/payment/return");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Waits for the profile page with a status line that is both visible and non-empty.
        await(() -> shown(activity) instanceof ProfileFragment && ((ProfileFragment) shown(activity)).statusText.isShown()
                && ((ProfileFragment) shown(activity)).statusText.length() > 0);
        ProfileFragment plan = (ProfileFragment) shown(activity);
        assertTrue(plan.statusText.getText().toString(), plan.statusText.getText().toString().startsWith("expires on "));
        // the week counts from the payment, so whole days left are six
        assertEquals("6 DAYS", plan.daysLeftText.getText().toString());
        assertTrue(plan.daysLeftText.isShown());
        // Renewal must read OFF and be visible.
        assertEquals("OFF", plan.renewalText.getText().toString());
        assertTrue(plan.renewalText.isShown());
    }
}
