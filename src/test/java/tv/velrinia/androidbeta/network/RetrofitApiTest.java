/*
 * Runs the app's Retrofit API through its ApiCallback against a local backend server. It covers
 * the sign-up path and the mapping of error bodies to ServiceError. Each test gets a fresh server
 * in setUp, which also installs it as proxy and builds the API for the production environment;
 * tearDown stops the server. The enqueue helper turns each asynchronous call into a blocking one,
 * because either callback counts down a one-shot latch that the test thread awaits.
 */
package tv.velrinia.androidbeta.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.download.DownloadAbleInfo;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateStatus;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpStatus;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneStatus;
import tv.velrinia.stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitApiTest {

    private BackendServer server;
    private ApiInterface api;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        server.installAsProxy();
        RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
        api = RetrofitClient.getRetrofit().create(ApiInterface.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs one call through ApiCallback and waits for its outcome. */
    private static <T> Outcome<T> enqueue(retrofit2.Call<T> call) throws InterruptedException {
        // Filled by whichever callback fires: on success only body is set, on error only noRetry
        // and error.
        final Outcome<T> outcome = new Outcome<>();
        call.enqueue(new ApiCallback<T>() {
            @Override
            protected void onSuccess(T body) {
                outcome.body = body;
                outcome.done.countDown();
            }

            @Override
            protected void onError(boolean noRetry, ServiceError error) {
                outcome.noRetry = noRetry;
                outcome.error = error;
                outcome.done.countDown();
            }
        });
        // Fails the test if neither callback arrives within 20 seconds. Otherwise the outcome is
        // returned with exactly one side filled.
        assertTrue("no answer", outcome.done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    static final class Outcome<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T body;
        ServiceError error;
        boolean noRetry;
    }

    @Test
    public void activateSignUpWithOtpThenAccountAndDownloadAble() throws Exception {
        // Activation returns the device signature that every later call passes, and its settings
        // report downloads as enabled.
        ClientActivateStatus activation = enqueue(api.postClientActivate(
                new ClientActivateRequest("device-1", "", "HooqAndroid", "android", "15", "robolectric", "false"))).body;
        String signature = activation.getDevice_signature();
        assertNotNull(signature);
        assertTrue(activation.getSettings().getDOWNLOAD());

        SignUpStatus signUp = enqueue(api.postSignUp(signature,
                new SignUpUpdateRequest(null, null, "65", "91234567", "SG", null, null))).body;
        assertTrue(signUp.getSending_status().getSuccess());
        // The OTP is read from the server's record for 65-91234567, the country code and number
        // joined by a hyphen, so that the verify step can use it.
        String otp = server.latestOtp("65-91234567");

        SignUpVerifyPhoneStatus verified = enqueue(api.postSignUpVerifyPhone(signature,
                new SignUpVerifyPhoneRequest("91234567", "65", otp, null, "SG", null))).body;
        // The verified token, with a Bearer prefix, goes to the account and download-able calls
        // below.
        String bearer = "Bearer " + verified.getToken();
        // A successful verification here returns registration status 1 and an account id.
        assertEquals(1, verified.getRegistration_status());
        assertNotNull(verified.getEvergent().getSpAccountID());

        SignInStatus me = enqueue(api.getAccountMe(signature, bearer)).body;
        assertEquals("91234567", me.getBasic().getPhone_number());

        // For the same user, t-1001 is downloadable and t-1002 is not, so the answer depends on
        // the title id.
        DownloadAbleInfo able = enqueue(api.getDownloadAble(signature, bearer, "t-1001")).body;
        assertTrue(able.isDownloadAble());
        assertFalse(enqueue(api.getDownloadAble(signature, bearer, "t-1002")).body.isDownloadAble());
    }

    @Test
    public void errorBodiesBecomeServiceErrors() throws Exception {
        String signature = enqueue(api.postClientActivate(
                new ClientActivateRequest("device-2", "", "HooqAndroid", "android", "15", "robolectric", "false"))).body.getDevice_signature();

        // A number that never signed up gets code 2000 with its detail text, and noRetry stays
        // false.
        Outcome<SignInStatus> unknown = enqueue(api.postSignIn(signature,
                new SignUpRequest(null, "80000000", "65", "SG", null, null)));
        assertFalse(unknown.noRetry);
        assertEquals(2000, unknown.error.getCode());
        assertEquals("Account does not exist", unknown.error.getDetail2());

        // Signing up first means the verification below fails on the wrong OTP alone, which gives
        // code 2005.
        enqueue(api.postSignUp(signature, new SignUpUpdateRequest(null, null, "65", "80000001", "SG", null, null)));
        Outcome<SignUpVerifyPhoneStatus> wrongOtp = enqueue(api.postSignUpVerifyPhone(signature,
                new SignUpVerifyPhoneRequest("80000001", "65", "not-the-otp", null, "SG", null)));
        assertEquals(2005, wrongOtp.error.getCode());

        // An unknown bearer token gives code 8017.
        Outcome<SignInStatus> noSession = enqueue(api.getAccountMe(signature, "Bearer expired"));
        assertEquals(8017, noSession.error.getCode());
    }
}
