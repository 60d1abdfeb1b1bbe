/*
 * Signs a phone user up on a locally started backend server and stores the resulting session the
 * way the app does, so screen tests start signed in. The constructor routes the app through the
 * server as a proxy, rebuilds the API client, activates a device, signs up and verifies the phone,
 * writes the device signature and sign-in status to secure prefs, then reloads the session. Static
 * helpers drive the paused main looper, and close stops the server and clears the static session
 * values.
 */
package tv.velrinia.androidbeta.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

/**
 * Test helper: the backend stand-in on loopback, and a phone user signed up on it and stored as
 * the app stores a session (device signature and sign-in status in the secure prefs).
 */
public final class SignedInScreens implements AutoCloseable {
    public final BackendServer backend;

    public SignedInScreens(String phone) throws Exception {
        backend = BackendServer.start();
        backend.installAsProxy();
        Context app = RuntimeEnvironment.getApplication();
        // the app built its API client in onCreate, before the proxy setting: build it again
        SessionManager.applyApiEnvironment(app);
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // The device signature returned by activation is passed as the first argument to both
        // later calls, so activation must come first.
        String signature = api.postClientActivate(new ClientActivateRequest("device-" + phone, "", "HooqAndroid",
                "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
        api.postSignUp(signature, new SignUpUpdateRequest(null, null, "65", phone, "SG", null, null)).execute();
        // The one-time code is read from the server under the key "65-" plus the phone, which
        // exists only after the sign-up call above.
        Object status = api.postSignUpVerifyPhone(signature, new SignUpVerifyPhoneRequest(phone, "65",
                backend.latestOtp("65-" + phone), null, "SG", null)).execute().body();
        PrefsHelper.setSecureString(app, app.getString(R.string.keyDeviceSignature), signature);
        PrefsHelper.setSecureString(app, app.getString(R.string.keySignInStatus), new Gson().toJson(status));
        // as a restart with the stored session reads it
        SessionManager.invalidateSessionCache();
        SessionManager.getSignInStatus(app);
        SessionManager.applySignInStatus(app);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        // Each pass sleeps 50 ms and then runs queued main-looper work, so callbacks can make the
        // condition true; the 15000 ms cap allows about 300 passes.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        // A final check turns a timeout into an assertion failure.
        assertTrue(condition.call());
    }

    public boolean requested(String methodAndPath) {
        return backend.getRequestLog().contains(methodAndPath);
    }

    @Override
    public void close() throws Exception {
        backend.stop();
        // These static values outlive the instance, so clearing them keeps the next test from
        // starting with this session.
        AppConstants.deviceSignature = "";
        AppConstants.accessToken = "";
        SessionManager.invalidateSessionCache();
    }
}
