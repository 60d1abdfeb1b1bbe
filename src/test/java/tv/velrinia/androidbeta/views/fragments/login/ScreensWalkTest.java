package tv.velrinia.androidbeta.views.fragments.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.awaitFragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.activity.ProfileAccountActivity;
import tv.velrinia.androidbeta.views.fragments.BrowseFragment;
import tv.velrinia.androidbeta.views.fragments.BrowseLandingFragment;
import tv.velrinia.androidbeta.views.fragments.DiscoverFragment;
import tv.velrinia.androidbeta.views.fragments.MeFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * A new user's walk on a phone of 360 by 740 dp, by touch from the first screen: the log-in page and its tabs, sign-up
 * with the number's dialog and the OTP (a wrong one first), the e-mail step, the main screen's tabs and search, a
 * title's detail, and the plans from Me. Each control on the way must have at least its least size, lie wholly inside
 * the window and take a touch at its middle; one that is pressed must be of a finger's size.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = InstalledHooqApplication.class, qualifiers = "w360dp-h740dp-port")
public class ScreensWalkTest {
    private ScreensStartRig rig;

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    @Test
    public void aNewUserWalksFromTheFirstScreenByTouch() throws Exception {
        rig = new ScreensStartRig();
        ScreensStartSignIn user = new ScreensStartSignIn(rig);
        UserSplashFragment splash = user.splash();
        usable(splash, R.id.joinFree, R.id.skipLogin);
        press(splash, R.id.accountLogin);

        UserPhoneSigninFragment signin = awaitFragment(rig, user.launcher, UserPhoneSigninFragment.class);
        rig.waitFor("setup", () -> rig.backend.getRequestLog().contains("GET setup"));
        usable(signin, R.id.btnUp, R.id.countrySpinner, R.id.mobileInput, R.id.mobileDone);
        press(signin, R.id.btnEmail);
        usable(signin, R.id.emailInput, R.id.emailDone);
        press(signin, R.id.btnMobile);
        press(signin, R.id.signup);

        UserPhoneSignupFragment signup = awaitFragment(rig, user.launcher, UserPhoneSignupFragment.class);
        usable(signup, R.id.btnUp, R.id.countrySpinner, R.id.tos, R.id.login);
        signup.countrySpinner.setSelection(UserPhoneSigninFragment.getCountryIndex("SG"));
        signup.mobileInput.setText("98765432");
        press(signup, R.id.done);
        rig.waitFor("the number's dialog", () -> ShadowDialog.getLatestDialog() != null);
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        UserVerifyCodeFragment verify = awaitFragment(rig, user.launcher, UserVerifyCodeFragment.class);
        usable(verify, R.id.btnUp, R.id.mobileNo);
        String code = rig.backend.latestOtp("65-98765432");
        verify.otpInput.setText(code.equals("000000") ? "111111" : "000000");
        press(verify, R.id.next);
        // a wrong code: its toast reads over the dark page, and "Incorrect code" clears the cells
        rig.waitFor("the error", () -> verify.incorrectCode.isShown());
        View toast = ShadowToast.getLatestToast().getView();
        TextView words = toast.findViewById(R.id.text);
        assertTrue("the toast's words lie on no block of their own", toast.getBackground() instanceof ColorDrawable);
        int block = ((ColorDrawable) toast.getBackground()).getColor();
        assertTrue("the toast's words are in its block's colour", Math.abs(Color.luminance(block) - Color.luminance(words.getCurrentTextColor())) > 0.5);
        press(verify, R.id.incorrectCode);
        verify.otpInput.setText(code);
        press(verify, R.id.next);

        UserConfirmEmailFragment email = awaitFragment(rig, user.launcher, UserConfirmEmailFragment.class);
        usable(email, R.id.emailInput, R.id.startTrial);
        press(email, R.id.skipEmail);

        MainActivity main = rig.awaitStartedActivity(MainActivity.class);
        press(main.findViewById(R.id.btnSearch));
        BrowseLandingFragment browse = page(main, BrowseLandingFragment.class);
        // the search page: Back and the field across the page, a result's row; Back returns
        press(browse, R.id.inputSearch);
        BrowseFragment search = page(main, BrowseFragment.class);
        EditText query = search.getView().findViewById(R.id.searchInput);
        assertTrue("the search field is " + query.getWidth() + " px wide", query.getWidth() > query.getRootView().getWidth() / 2);
        query.setText("light");
        ListView results = search.getView().findViewById(R.id.searchResultList);
        rig.waitFor("a result", () -> results.getChildCount() > 0);
        usable(results.getChildAt(0));
        press(search, R.id.searchBack);
        page(main, BrowseLandingFragment.class);
        press(main.findViewById(R.id.btnDiscover));
        DiscoverFragment discover = page(main, DiscoverFragment.class);
        RecyclerView feed = discover.getView().findViewById(R.id.discover_feed_list);
        rig.waitFor("the feed", () -> feed.getChildCount() > 1);
        RecyclerView tiles = feed.getChildAt(1).findViewById(R.id.collectionList);
        rig.waitFor("the tiles", () -> tiles.getChildCount() > 0);
        press(tiles.getChildAt(0));

        ViewGroup detail = main.findViewById(R.id.titleDetailPopupContainer);
        rig.waitFor("the title's detail", () -> detail.getChildCount() > 0);
        for (int id : new int[]{R.id.btnPlay, R.id.btnFavorite, R.id.btnAdd, R.id.btnShare}) {
            usable(detail.findViewById(id));
        }
        press(detail.findViewById(R.id.btnClose));
        rig.waitFor("the detail closed", () -> detail.getChildCount() == 0);

        // Me, Subscription, Subscribe: the plans, each with its Buy button
        press(main.findViewById(R.id.btnProfile));
        page(main, MeFragment.class);
        press(main.findViewById(R.id.profileBtnSubscription));
        ProfileAccountActivity account = rig.awaitStartedActivity(ProfileAccountActivity.class);
        rig.waitFor("the plan panel", () -> account.findViewById(R.id.planPanel) != null && account.findViewById(R.id.planPanel).isShown());
        press(account.findViewById(R.id.subscribeButton));
        rig.waitFor("the plans", () -> account.findViewById(R.id.planPager) != null && account.findViewById(R.id.planBuy) != null);
        usable(((ViewPager) account.findViewById(R.id.planPager)).getChildAt(0).findViewById(R.id.planBuy));
    }

    /** The main screen's page once it shows this one. */
    private <F extends Fragment> F page(MainActivity main, Class<F> type) throws Exception {
        rig.waitFor(type.getSimpleName() + " shown", () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return type.isInstance(shown) && shown.isResumed() && shown.getView() != null;
        });
        // as the user sees it filled
        rig.awaitLoadsAnswered();
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private void usable(Fragment fragment, int... ids) {
        for (int id : ids) {
            usable(fragment.getView().findViewById(id));
        }
    }

    /** Shown, with a size, wholly inside its window, and on top at its middle (a touch there reaches it). */
    private static void usable(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        String name = ScreensStartRig.name(view);
        Rect visible = new Rect();
        assertTrue(name + " is squeezed under its least size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() >= view.getMinimumWidth() && view.getHeight() >= view.getMinimumHeight());
        // as drawn: a pager's pages may be scaled
        float scaleX = 1;
        float scaleY = 1;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            scaleX *= v.getScaleX();
            scaleY *= v.getScaleY();
        }
        boolean inside = view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(visible)
                && Math.abs(visible.width() - view.getWidth() * scaleX) <= 2 && Math.abs(visible.height() - view.getHeight() * scaleY) <= 2;
        assertTrue(name + " is not wholly in the window: shown " + view.isShown() + ", " + view.getWidth() + "x"
                + view.getHeight() + ", visible " + visible.toShortString(), inside);
        View top = takerAt(view.getRootView(), visible.centerX(), visible.centerY(), view);
        for (View v = top; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertTrue(name + " is covered by " + top, v != null);
        }
    }

    private void press(Fragment fragment, int id) {
        press(fragment.getView().findViewById(id));
    }

    /** A finger's touch at the middle of a usable view of a finger's size, handed on by its window. */
    private static void press(View view) {
        usable(view);
        float finger = 40 * view.getResources().getDisplayMetrics().density;
        assertTrue(ScreensStartRig.name(view) + " is smaller than a finger: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() >= finger && view.getHeight() >= finger);
        ScreensStartRig.touch(view);
    }

    /** The last drawn shown view at this point of the window that takes touches (or is the target itself). */
    private static View takerAt(View view, int x, int y, View target) {
        Rect bounds = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View taker = takerAt(((ViewGroup) view).getChildAt(i), x, y, target);
                if (taker != null) {
                    return taker;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() || view == target ? view : null;
    }
}
