/*
 * Robolectric tests that drive the sign-in and sign-up screens from the splash to the main screen,
 * with the looper paused. Each test gets a new rig and a new user driver. The driver taps through
 * the splash and phone pages, and the rig's backend registers accounts, hands out the codes it
 * issued (through latestOtp), and logs each request. Tests move from page to page by clicking
 * views, then block on awaitFragment, awaitStartedActivity or waitFor until the next screen or
 * condition appears. The session lives in static AppConstants fields, which assertSignedIn and the
 * restart test read and reset.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.awaitFragment;
import static tv.velrinia.androidbeta.views.ScreensStartRig.click;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tapWords;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbeta.views.fragments.subscription.PaywallFragment;
import tv.velrinia.androidbeta.views.fragments.WebBrowserFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * Signing in and up by phone from the splash, through the OTP, to the main screen; a wrong OTP;
 * a restart with the stored session; signing in by e-mail through its link, from the sign-in page
 * and the e-mail log-in page, after "Use a password" with another address or the same, and with an
 * address added on the add-email page; the card the main screen shows for the account signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class)
public class ScreensStartLoginTest {
    /**
     * Created again for each test. Its backend is keyed by country code and number joined with a
     * dash (for example "65-" plus the number), or by e-mail address, when reading issued codes.
     */
    private ScreensStartRig rig;
    /**
     * Built on the rig. Its launcher is the activity whose fragment manager every awaitFragment
     * call searches for the next page.
     */
    private ScreensStartSignIn user;

    /**
     * Runs before each test, so no test reuses another's rig or driver.
     */
    @Before
    public void start() throws Exception {
        rig = new ScreensStartRig();
        user = new ScreensStartSignIn(rig);
    }

    @After
    public void stop() throws Exception {
        // As an @After method, this runs even when the test body has failed.
        rig.stop();
    }

    /**
     * Checks three signs of a session: the main screen's bottom navigation exists, a non-empty
     * access token is held, and applySignInStatus returns true once the session cache has been
     * invalidated, so the answer is worked out again rather than served from the cache.
     */
    private static void assertSignedIn(MainActivity main) {
        assertNotNull(main.findViewById(R.id.bottomNav));
        assertFalse(TextUtils.isEmpty(AppConstants.accessToken));
        SessionManager.invalidateSessionCache();
        assertTrue(SessionManager.applySignInStatus(main));
    }

    @Test
    public void signInByPhoneWithTheOtp() throws Exception {
        // Registers an account for country code 65 and the number, without an e-mail address. The
        // code sent to it is later read back under "65-" plus the number.
        rig.backend.addPhoneUser("65", "91234567");
        UserVerifyCodeFragment verify = user.signInForCode("91234567");
        // The verify page shows the number as a plus sign, the country code, a space and the
        // number.
        assertEquals("+65 91234567", verify.mobileNo.getText().toString());
        // isSignup is false on this sign-in path, while signUpForCode expects it true.
        assertFalse(verify.isSignup);
        user.enterCode(verify, rig.backend.latestOtp("65-91234567"));
        assertSignedIn(user.skipEmailToMain());
    }

    /**
     * Walks the sign-up path: Join from the splash, Singapore chosen, the number typed, then Done.
     * A confirm dialog shows the full number, and its positive button opens the verify page, where
     * the code issued for "65-" plus the number is entered. The verify fragment is returned after
     * the code is in, and the next page is left for the caller to await.
     */
    private UserVerifyCodeFragment signUpForCode(String phone) throws Exception {
        click(user.splash(), R.id.joinFree);
        UserPhoneSignupFragment signup = awaitFragment(rig, user.launcher, UserPhoneSignupFragment.class);
        // Choosing SG is what makes the prefix "+65", which both the dialog text and the backend's
        // "65-" key rely on.
        signup.countrySpinner.setSelection(UserPhoneSigninFragment.getCountryIndex("SG"));
        signup.mobileInput.setText(phone);
        click(signup, R.id.done);
        // the number is confirmed in a dialog first
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+65 " + phone, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The verify page only appears after the positive button is tapped, so it is awaited after
        // the tap.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        UserVerifyCodeFragment verify = awaitFragment(rig, user.launcher, UserVerifyCodeFragment.class);
        assertTrue(verify.isSignup);
        user.enterCode(verify, rig.backend.latestOtp("65-" + phone));
        return verify;
    }

    @Test
    public void signUpByPhoneWithTheOtp() throws Exception {
        signUpForCode("98765432");
        assertSignedIn(user.skipEmailToMain());
    }

    @Test
    public void theSignUpPagesLogInLinkOpensTheLogInPage() throws Exception {
        click(user.splash(), R.id.joinFree);
        UserPhoneSignupFragment signup = awaitFragment(rig, user.launcher, UserPhoneSignupFragment.class);
        TextView link = signup.getView().findViewById(R.id.login);
        // The link text is passed as the assertion message so a failure shows what the view held.
        assertTrue(link.getText().toString(), link.getText().toString().endsWith("Log in"));
        click(signup, R.id.login);
        awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class);
    }

    @Test
    public void theSignUpPagesTermsWordsOpenTheTermsPage() throws Exception {
        click(user.splash(), R.id.joinFree);
        UserPhoneSignupFragment signup = awaitFragment(rig, user.launcher, UserPhoneSignupFragment.class);
        // Taps the part of the terms text that holds those words, not the whole view.
        tapWords((TextView) signup.getView().findViewById(R.id.tos), "terms of service");
        WebBrowserFragment terms = awaitFragment(rig, user.launcher, WebBrowserFragment.class);
        assertEquals("Terms of service", ((TextView) terms.getView().findViewById(R.id.title)).getText().toString());
        WebView page = terms.getView().findViewById(R.id.webview);
        // The web view's last loaded URL must equal the app's terms URL string resource, so the
        // page shows the configured address.
        assertEquals(signup.getString(R.string.termsOfServiceUrl), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void signUpWithAnEmailReachesTheMainScreenOnce() throws Exception {
        signUpForCode("98765433");
        UserConfirmEmailFragment confirm = awaitFragment(rig, user.launcher, UserConfirmEmailFragment.class);
        // no e-mail typed, then one the server finds no address: told so each time, with nothing
        // ("Please wait…") left over the page
        for (String typed : new String[]{"", "not-an-address"}) {
            // Clearing the toast first means the wait below can only be satisfied by a toast from
            // this attempt, not one left over from the last.
            ShadowToast.reset();
            confirm.emailInput.setText(typed);
            click(confirm, R.id.startTrial);
            rig.waitFor("the message", () -> ShadowToast.getLatestToast() != null
                    && toastText().contains(confirm.getString(R.string.invalidEmailAddr)));
            // A still-showing progress dialog would cover the page. Every dialog shown so far must
            // therefore be closed.
            assertTrue("left over the page", ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        }
        // After both failures the confirm page is still the resumed one.
        assertTrue(confirm.isResumed());
        confirm.emailInput.setText("night.viewer@example.com");
        click(confirm, R.id.startTrial);
        UserEmailLinkFragment link = awaitFragment(rig, user.launcher, UserEmailLinkFragment.class);
        assertEquals("night.viewer@example.com", link.userInput.getText().toString());
        // No code is pending for the phone number here. The only code used below is the e-mail's.
        assertNull(rig.backend.latestOtp("65-98765433"));
        // the user opens the e-mailed link, then signs in with the e-mail
        assertTrue(RetrofitClient.getRetrofit().create(ApiInterface.class).postSignUpUpdateVerifyEmail(AppConstants.deviceSignature,
                new SignUpVerifyPhoneRequest(null, null, rig.backend.latestOtp("night.viewer@example.com"),
                        "night.viewer@example.com", null, null)).execute().isSuccessful());
        // The e-mailed link has just been confirmed by calling the sign-up verify-email endpoint
        // directly with the e-mail's code. OK on the link page should now sign in.
        click(link, R.id.ok);
        MainActivity main = rig.awaitStartedActivity(MainActivity.class);
        assertSignedIn(main);
        // The session's e-mail is the address typed on the confirm page.
        assertEquals("night.viewer@example.com", AppConstants.signInStatus.getBasic().getEmail());
        // A full second of real time lets any late response start a second main screen before the
        // checks below run.
        long settled = System.currentTimeMillis() + 1000;
        rig.waitFor("a second on the main screen", () -> System.currentTimeMillis() > settled);
        // Takes each recorded activity start still queued and fails if any of them is another
        // MainActivity. This is the "once" in the test's name.
        for (Intent next; (next = shadowOf(rig.app).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** The sign-in page's Email tab; tapping Done with no address is told so. */
    private UserPhoneSigninFragment emailTab() throws Exception {
        // Starts from the splash's log-in button, not Join, so this is the sign-in page.
        click(user.splash(), R.id.accountLogin);
        UserPhoneSigninFragment signin = awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class);
        click(signin, R.id.btnEmail);
        // Done is tapped with the field still empty, so every caller starts with the
        // invalid-address toast as the latest one.
        click(signin, R.id.emailDone);
        // The toast must be non-null before toastText is called, because toastText asserts that
        // one exists.
        rig.waitFor("the message", () -> ShadowToast.getLatestToast() != null && toastText().contains(signin.getString(R.string.invalidEmailAddr)));
        return signin;
    }

    /** The link page shows the address, to which the link was sent. */
    private void assertLinkSentTo(String email) throws Exception {
        // The link page's field shows the address, and the backend holds a code for that address,
        // which openEmailedLink reads.
        assertEquals(email, awaitFragment(rig, user.launcher, UserEmailLinkFragment.class).userInput.getText().toString());
        assertNotNull(rig.backend.latestOtp(email));
    }

    /** The user opens the link e-mailed to the address (its code goes back to the backend). */
    private void openEmailedLink(String email) throws Exception {
        // Uses the sign-in verify-email endpoint for existing accounts, where the sign-up test
        // above uses the sign-up one.
        assertTrue(RetrofitClient.getRetrofit().create(ApiInterface.class).postSignInVerifyEmail(AppConstants.deviceSignature,
                new SignUpVerifyPhoneRequest(null, null, rig.backend.latestOtp(email), email, null, null)).execute().isSuccessful());
    }

    /** On the add-email page opened from the e-mail spinner: the address typed, Done. */
    private void addEmail(String email) throws Exception {
        // Callers open this page by choosing item 1 of an e-mail spinner. Done sends the typed
        // text, even when it is empty.
        UserAddEmailFragment add = awaitFragment(rig, user.launcher, UserAddEmailFragment.class);
        add.emailInput.setText(email);
        click(add, R.id.done);
    }

    @Test
    public void signInByEmailGetsInOnlyOnceTheLinkIsOpened() throws Exception {
        // An account with both a phone number and an e-mail, so the e-mail tab can find it.
        rig.backend.addPhoneEmailUser("65", "91234567", "night.viewer@example.com");
        UserPhoneSigninFragment signin = emailTab();
        signin.emailInput.setText("night.viewer@example.com");
        click(signin, R.id.emailDone);
        UserEmailLinkFragment link = awaitFragment(rig, user.launcher, UserEmailLinkFragment.class);
        // OK before the link is opened: the page stays, with no session
        click(link, R.id.ok);
        // Waits until the log holds exactly two sign-in posts, so the request OK sends has gone
        // out before the page is checked.
        rig.waitFor("the second sign-in", () -> Collections.frequency(rig.backend.getRequestLog(), "POST signin") == 2);
        // A further real second gives the answer to that request time to act, whether by closing
        // the page or by starting the main screen.
        long settled = System.currentTimeMillis() + 1000;
        rig.waitFor("a second on the link page", () -> System.currentTimeMillis() > settled);
        // With the link not yet opened, the page stays resumed, no token is stored, and no
        // activity is queued to start.
        assertTrue(link.isResumed());
        assertTrue(TextUtils.isEmpty(AppConstants.accessToken));
        assertNull(shadowOf(rig.app).peekNextStartedActivity());
        // the user opens the e-mailed link, then OK signs in
        openEmailedLink("night.viewer@example.com");
        // Only after the link has been confirmed does the same OK button lead to the main screen.
        click(link, R.id.ok);
        assertSignedIn(rig.awaitStartedActivity(MainActivity.class));
    }

    @Test
    public void theEmailLogInPageSendsTheLink() throws Exception {
        // The e-mail log-in page is reached through the sign-in page's e-mail button, not the
        // e-mail tab.
        rig.backend.addPhoneEmailUser("65", "91234567", "night.viewer@example.com");
        click(user.splash(), R.id.accountLogin);
        click(awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class), R.id.loginEmailFacebook);
        UserEmailLoginFragment login = awaitFragment(rig, user.launcher, UserEmailLoginFragment.class);
        // no address, then one with no account: told so each time
        for (String[] typed : new String[][]{{"", login.getString(R.string.invalidEmailAddr)},
                {"nobody@example.com", login.getString(R.string.accountNotExist)}}) {
            // Reset on each pass so that the second message cannot be matched by the first pass's
            // toast.
            ShadowToast.reset();
            // Each pair holds the typed text and the expected message. An empty field gives the
            // invalid-address message, while an address with no account gives the no-account
            // message.
            login.emailInput.setText(typed[0]);
            click(login, R.id.login);
            rig.waitFor("the message", () -> ShadowToast.getLatestToast() != null && toastText().contains(typed[1]));
        }
        login.emailInput.setText("night.viewer@example.com");
        click(login, R.id.login);
        assertLinkSentTo("night.viewer@example.com");
    }

    /**
     * The link page for the first address; "Use a password", the second address typed on the e-mail log-in
     * page: its link page is shown, and once its link is opened, OK signs it in.
     */
    private void usePasswordThenSignIn(String first, String second) throws Exception {
        // Both accounts exist, so either address passed in is known to the backend.
        rig.backend.addPhoneEmailUser("65", "91234567", "night.viewer@example.com");
        rig.backend.addPhoneEmailUser("65", "91234568", "day.viewer@example.com");
        UserPhoneSigninFragment signin = emailTab();
        signin.emailInput.setText(first);
        click(signin, R.id.emailDone);
        // The link page for the first address offers "Use a password", which leads to the e-mail
        // log-in page.
        click(awaitFragment(rig, user.launcher, UserEmailLinkFragment.class), R.id.password);
        UserEmailLoginFragment login = awaitFragment(rig, user.launcher, UserEmailLoginFragment.class);
        login.emailInput.setText(second);
        click(login, R.id.login);
        // The link page shown is for the second address, with a code issued for it.
        assertLinkSentTo(second);
        openEmailedLink(second);
        // The link page is awaited again because the second address has its own page.
        click(awaitFragment(rig, user.launcher, UserEmailLinkFragment.class), R.id.ok);
        assertSignedIn(rig.awaitStartedActivity(MainActivity.class));
        // The session belongs to the second address, so the first address's pending link played no
        // part.
        assertEquals(second, AppConstants.signInStatus.getBasic().getEmail());
    }

    @Test
    public void usePasswordThenAnotherAddressShowsAndSignsInThatAddress() throws Exception {
        usePasswordThenSignIn("night.viewer@example.com", "day.viewer@example.com");
    }

    @Test
    public void usePasswordThenTheSameAddressStillSignsIn() throws Exception {
        usePasswordThenSignIn("night.viewer@example.com", "night.viewer@example.com");
    }

    @Test
    public void anAddedEmailIsTheOneTheSignInPageSendsTheLinkTo() throws Exception {
        rig.backend.addPhoneEmailUser("65", "91234567", "night.viewer@example.com");
        // Item 1 of the e-mail spinner opens the add-email page.
        emailTab().emailSpinner.setSelection(1);
        // no address: told so, on the add-email page still
        ShadowToast.reset();
        addEmail("");
        rig.waitFor("the message", () -> ShadowToast.getLatestToast() != null && toastText().contains(rig.app.getString(R.string.invalidEmailAddr)));
        // A valid address returns to the sign-in page, carrying the address.
        addEmail("night.viewer@example.com");
        UserPhoneSigninFragment signin = awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class);
        // The added address fills the input and is also the spinner's selected item, so Done sends
        // it.
        assertEquals("night.viewer@example.com", signin.emailInput.getText().toString());
        assertEquals("night.viewer@example.com", signin.emailSpinner.getSelectedItem().toString());
        click(signin, R.id.emailDone);
        assertLinkSentTo("night.viewer@example.com");
    }

    @Test
    public void anEmailAddedAfterAPhoneSignInGetsItsLink() throws Exception {
        rig.backend.addPhoneUser("65", "91234567");
        user.enterCode(user.signInForCode("91234567"), rig.backend.latestOtp("65-91234567"));
        // After the phone code, an account with no e-mail lands on the confirm-email page. Its
        // spinner's item 1 opens the add-email page.
        awaitFragment(rig, user.launcher, UserConfirmEmailFragment.class).emailSpinner.setSelection(1);
        addEmail("night.viewer@example.com");
        // Done on the add-email page returns to the confirm page with the address filled in, and
        // Start sends the link to it.
        UserConfirmEmailFragment confirm = awaitFragment(rig, user.launcher, UserConfirmEmailFragment.class);
        assertEquals("night.viewer@example.com", confirm.emailInput.getText().toString());
        click(confirm, R.id.startTrial);
        assertLinkSentTo("night.viewer@example.com");
    }

    /** The button of the card at the top of the discover feed, once the card has this title. */
    private View cardButton(MainActivity main, String title) throws Exception {
        // Position 0 has no view holder until the feed is laid out. The wait therefore checks for
        // the holder first, then for the title among its texts, and only then reads the button.
        RecyclerView feed = main.findViewById(R.id.discover_feed_list);
        rig.waitFor("the card " + title, () -> feed.findViewHolderForAdapterPosition(0) != null
                && ScreensStartRig.texts(feed.findViewHolderForAdapterPosition(0).itemView).contains(title));
        return feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anUnverifiedEmailsVerifyNowSendsTheLinkAndSaysSo() throws Exception {
        rig.backend.addPhoneUser("65", "91230031");
        // A phone account with no e-mail, signed in through its code.
        user.enterCode(user.signInForCode("91230031"), rig.backend.latestOtp("65-91230031"));
        // an address is given, its link left for later
        UserConfirmEmailFragment confirm = awaitFragment(rig, user.launcher, UserConfirmEmailFragment.class);
        confirm.emailInput.setText("mira@example.com");
        click(confirm, R.id.startTrial);
        // Going back up from the link page leaves the address's link unopened, so the e-mail stays
        // unverified.
        click(awaitFragment(rig, user.launcher, UserEmailLinkFragment.class), R.id.btnUp);
        MainActivity main = user.skipEmailToMain();

        // The top card is expected to be the one titled with the verify-e-mail string.
        tap(cardButton(main, main.getString(R.string.verifyEmail)));
        // The dialog fragment can be found by its tag before its view exists. The wait therefore
        // needs both before the view is read.
        rig.waitFor("the message", () -> main.getSupportFragmentManager().findFragmentByTag("confirmDialog") != null
                && ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirmDialog")).getView() != null);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirmDialog")).getView();
        assertTrue(ScreensStartRig.texts(dialog).toString(), ScreensStartRig.texts(dialog).contains(main.getString(R.string.emailLink)));
        // Verify Now must have asked the backend to resend the code.
        assertTrue(rig.backend.getRequestLog().toString(), rig.backend.getRequestLog().contains("POST otp/resend"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anEndedPlansGetAPlanOpensThePlans() throws Exception {
        // addPhoneUser returns the account id that givePlan needs.
        String id = rig.backend.addPhoneUser("65", "91230032");
        // Gives the account a plan with a time one day (86,400,000 ms) before now, so the plan has
        // ended by sign-in.
        rig.backend.givePlan(id, "p-monthly", System.currentTimeMillis() - 86400000L);
        user.enterCode(user.signInForCode("91230032"), rig.backend.latestOtp("65-91230032"));
        MainActivity main = user.skipEmailToMain();

        // Expects the card whose title is the string resource named getHooq.
        tap(cardButton(main, main.getString(R.string.getHooq)));
        ProfileAccountActivity account = rig.awaitStartedActivity(ProfileAccountActivity.class);
        // Passes once the account activity's container holds the paywall and its texts include
        // "Monthly", meaning the plans have loaded.
        rig.waitFor("the plans", () -> {
            Fragment shown = account.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return shown instanceof PaywallFragment && ScreensStartRig.texts(shown.getView()).contains("Monthly");
        });
    }

    @Test
    public void skipLoginSignsTheDeviceInWithNoAccountDetails() throws Exception {
        // Skip from the splash creates a session with no phone number or e-mail.
        click(user.splash(), R.id.skipLogin);
        assertSignedIn(rig.awaitStartedActivity(MainActivity.class));
        // The registration status of 0 is what a device-only session carries here.
        assertEquals(0, AppConstants.signInStatus.getRegistration_status());
        // Even the skip path posts a sign-up to the backend.
        assertTrue(rig.backend.getRequestLog().toString(), rig.backend.getRequestLog().contains("POST signup"));
    }

    @Test
    public void aWrongOtpShowsTheErrorAndARetryGetsIn() throws Exception {
        rig.backend.addPhoneUser("65", "91234567");
        UserVerifyCodeFragment verify = user.signInForCode("91234567");
        // The correct code is kept for the retry below.
        String right = rig.backend.latestOtp("65-91234567");
        // Chooses a wrong code that is sure to differ from the right one: 111111 if the right code
        // is 000000, otherwise 000000.
        user.enterCode(verify, right.equals("000000") ? "111111" : "000000");
        // The error view appearing marks the failed check. The state, the hidden success view, the
        // toast, the empty token and the absent activity start all confirm no session was made.
        rig.waitFor("the error", () -> verify.incorrectCode.getVisibility() == View.VISIBLE);
        assertEquals(OtpInputState.WRONG, verify.state);
        assertEquals(View.GONE, verify.verifyComplete.getVisibility());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(TextUtils.isEmpty(AppConstants.accessToken));
        assertNull(shadowOf(rig.app).peekNextStartedActivity());

        // "Incorrect code" clears the input once and returns to NORMAL; the right code gets in
        click(verify, R.id.incorrectCode);
        // The wait ends when the code field is empty, after which the state must be NORMAL and the
        // error view gone.
        rig.waitFor("the input cleared", () -> verify.otpInput.getText().isEmpty());
        assertEquals(OtpInputState.NORMAL, verify.state);
        assertEquals(View.GONE, verify.incorrectCode.getVisibility());
        // The correct code now works on the same verify page.
        user.enterCode(verify, right);
        assertSignedIn(user.skipEmailToMain());
    }

    /**
     * Returns the texts of the latest toast's view as one string. It fails the test when no toast
     * exists, so each wait condition checks getLatestToast() first to keep that assertion from
     * ending the wait early.
     */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return ScreensStartRig.texts(toast.getView()).toString();
    }

    @Test
    public void anUnknownNumberIsToldAndGetsNoCode() throws Exception {
        click(user.splash(), R.id.accountLogin);
        UserPhoneSigninFragment signin = awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class);
        // Chooses Singapore, so the number is checked as "65-" plus the number, which has no
        // account.
        signin.countrySpinner.setSelection(UserPhoneSigninFragment.getCountryIndex("SG"));
        // The number field starts empty on a fresh sign-in page.
        assertEquals("", signin.mobileInput.getText().toString());
        signin.mobileInput.setText("90000000");
        click(signin, R.id.mobileDone);
        // the answer's toast (an earlier app's last failing call may show one of its own first)
        rig.waitFor("the answer", () -> rig.backend.getRequestLog().contains("POST signin") && ShadowToast.getLatestToast() != null
                && toastText().contains(signin.getString(R.string.accountNotExist)));
        // The backend issued no code for the unknown number.
        assertNull(rig.backend.latestOtp("65-90000000"));
        // The user stays on the sign-in page, and no verify fragment was ever added under its
        // class-name tag.
        assertTrue(signin.isResumed());
        assertNull(user.launcher.getSupportFragmentManager().findFragmentByTag(UserVerifyCodeFragment.class.getName()));
    }

    @Test
    public void aRestartWithTheStoredSessionGoesStraightToTheMainScreen() throws Exception {
        // Signs in by phone all the way to the main screen, which stores the session.
        user.signInToMain("91234567");
        // a new process: nothing in memory, the session in the stored settings
        AppConstants.accessToken = "";
        // Together with the cleared token and status, this mimics a new process: the in-memory
        // session is gone and only the stored settings remain.
        AppConstants.deviceSignature = "";
        AppConstants.signInStatus = null;
        // The cache is dropped so the stored settings are read again, not the old in-memory
        // answer.
        SessionManager.invalidateSessionCache();
        // Requests made from here on are the only ones checked below.
        int requests = rig.backend.getRequestLog().size();

        // setup creates, starts and resumes a fresh launcher, as an app launch would.
        TabletLoadingActivity launcher = Robolectric.buildActivity(TabletLoadingActivity.class).setup().get();
        // No splash was shown, because the stored session sends the launcher straight on.
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag(UserSplashFragment.class.getName()));
        assertSignedIn(rig.awaitStartedActivity(MainActivity.class));
        // The launcher finishes itself once it has started the main screen.
        assertTrue(launcher.isFinishing());
        // no activation, no sign-in on the way
        for (String request : rig.backend.getRequestLog().subList(requests, rig.backend.getRequestLog().size())) {
            // Only requests after the restart are checked. None may activate the client or sign in
            // again, so the stored session was used as it was.
            assertFalse(request, request.startsWith("POST client/activate") || request.startsWith("POST signin"));
        }
    }
}
