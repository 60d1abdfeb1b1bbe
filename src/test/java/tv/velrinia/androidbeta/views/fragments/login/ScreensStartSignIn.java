package tv.velrinia.androidbeta.views.fragments.login;

import static tv.velrinia.androidbeta.views.ScreensStartRig.awaitFragment;
import static tv.velrinia.androidbeta.views.ScreensStartRig.click;

import android.app.Activity;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbetaapp.R;

/** The user's steps from the launcher's splash through the phone sign-in (test helper). */
public final class ScreensStartSignIn {
    final ScreensStartRig rig;
    TabletLoadingActivity launcher;

    public ScreensStartSignIn(ScreensStartRig rig) {
        this.rig = rig;
    }

    /** First start: the splash once the device is activated. */
    UserSplashFragment splash() throws Exception {
        launcher = Robolectric.buildActivity(TabletLoadingActivity.class).setup().get();
        // the first start cleared the stored settings: set the gateway again
        rig.pointLibraryAtVideoServer();
        rig.waitFor("activation", () -> !TextUtils.isEmpty(AppConstants.deviceSignature));
        return awaitFragment(rig, launcher, UserSplashFragment.class);
    }

    UserVerifyCodeFragment signInForCode(String phone) throws Exception {
        click(splash(), R.id.accountLogin);
        UserPhoneSigninFragment signin = awaitFragment(rig, launcher, UserPhoneSigninFragment.class);
        rig.waitFor("setup", () -> rig.backend.getRequestLog().contains("GET setup"));
        signin.countrySpinner.setSelection(UserPhoneSigninFragment.getCountryIndex("SG"));
        signin.mobileInput.setText(phone);
        click(signin, R.id.mobileDone);
        return awaitFragment(rig, launcher, UserVerifyCodeFragment.class);
    }

    void enterCode(UserVerifyCodeFragment verify, String code) {
        verify.otpInput.setText(code);
        click(verify, R.id.next);
    }

    /** The e-mail step is skipped; the verified number signs in and the main screen opens. */
    MainActivity skipEmailToMain() throws Exception {
        click(awaitFragment(rig, launcher, UserConfirmEmailFragment.class), R.id.skipEmail);
        return rig.awaitStartedActivity(MainActivity.class);
    }

    /** An account with this Singapore number signs in with its OTP; the main screen it reaches. */
    public MainActivity signInToMain(String phone) throws Exception {
        return signInTo(phone, MainActivity.class);
    }

    /** As signInToMain, with the main screen the launcher opens for this device (the tablet's on a tablet). */
    public <T extends Activity> T signInTo(String phone, Class<T> main) throws Exception {
        rig.backend.addPhoneUser("65", phone);
        return signInAs(phone, main);
    }

    /** As signInTo, for an account the test has put on the backend with this Singapore number. */
    public <T extends Activity> T signInAs(String phone, Class<T> main) throws Exception {
        enterCode(signInForCode(phone), rig.backend.latestOtp("65-" + phone));
        click(awaitFragment(rig, launcher, UserConfirmEmailFragment.class), R.id.skipEmail);
        return rig.awaitStartedActivity(main);
    }
}
