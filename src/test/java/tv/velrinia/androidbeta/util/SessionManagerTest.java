/*
 * Checks that a phone sign-in session survives a restart and is wiped by logout. Setup starts the
 * backend stub and routes the app's network calls through it. The test activates a device, signs
 * in by OTP and fetches the account record. It then stores the signature and that record in secure
 * preferences as JSON, clears the in-memory statics and the session cache, and has SessionManager
 * rebuild AppConstants from storage. Logout must then leave nothing to restore.
 */
package tv.velrinia.androidbeta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixletor.vstb.exposed.LibraryManager;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private BackendServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub, installed as proxy before the API environment is chosen.
        server = BackendServer.start();
        server.installAsProxy();
        context = RuntimeEnvironment.getApplication();
        // as HooqApplication.onCreate does
        VstbLibraryManager.setContext(context);
        LibraryManager.getInstance().registerContext(context);
        RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the stub here keeps one test's accounts and OTPs from reaching the next.
        server.stop();
    }

    @Test
    public void signInStoreRestoreAndLogout() throws Exception {
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // The device signature returned by activation is the first argument of every later account
        // call.
        String signature = api.postClientActivate(new ClientActivateRequest("device-4", "", "HooqAndroid", "android",
                "15", "robolectric", "false")).execute().body().getDevice_signature();
        // an account registered earlier
        server.addPhoneUser("65", "90000004");

        // sign in by phone: the OTP goes out, and its verification returns the session
        SignInStatus sent = api.postSignIn(signature, new SignUpRequest(null, "90000004", "65", "SG", null, null)).execute().body();
        // The OTP key the stub uses is country code and number joined by a hyphen, as passed to
        // latestOtp below.
        assertTrue(sent.getSending_status().getSuccess());
        String token = api.postSignInVerifyPhone(signature, new SignUpVerifyPhoneRequest("90000004", "65",
                server.latestOtp("65-90000004"), null, "SG", null)).execute().body().getToken();
        // The bearer token from verification fetches the full account record, which is what gets
        // stored.
        SignInStatus status = api.getAccountMe(signature, "Bearer " + token).execute().body();

        // stored the way the sign-in screens store it
        PrefsHelper.setSecureString(context, context.getString(R.string.keyDeviceSignature), signature);
        // Stored as Gson JSON, so the restore below must parse it back into a SignInStatus.
        PrefsHelper.setSecureString(context, context.getString(R.string.keySignInStatus), new com.google.gson.Gson().toJson(status));

        // restored as on a restart
        AppConstants.accessToken = "";
        AppConstants.signInStatus = null;
        SessionManager.invalidateSessionCache();
        // applySignInStatus reports success and copies the stored record's token into
        // AppConstants.accessToken.
        assertTrue(SessionManager.applySignInStatus(context));
        assertEquals(status.getToken(), AppConstants.accessToken);
        assertTrue(SessionManager.restoreSession(context));
        assertEquals(signature, AppConstants.deviceSignature);
        // The account id is derived by prefixing the record's id, so an id of 17 would give
        // "ev-17".
        assertEquals("ev-" + status.getId(), AppConstants.spAccountId);
        // phone registration with no paid plan
        assertEquals(6, SessionManager.getRegistrationState(SessionManager.getSignInStatus(context)));
        // The identifier takes the same "country-number" form as the stub's OTP key.
        assertEquals("65-90000004", SessionManager.getAccountIdentifier(AppConstants.signInStatus));

        SessionManager.logout(context);
        // Logout blanks the token and removes the stored record, so restoreSession reports false.
        assertEquals("", AppConstants.accessToken);
        assertNull(SessionManager.getSignInStatus(context));
        assertFalse(SessionManager.restoreSession(context));
        // With no stored status, getRegistrationState is handed null and must give 4.
        assertEquals(4, SessionManager.getRegistrationState(SessionManager.getSignInStatus(context)));
    }
}
