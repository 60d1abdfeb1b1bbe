/*
 * Exercises ApiRequestHelper against the backend stub with a real signed-up account. The setup
 * activates a device, signs up a phone number and verifies it with the stub's OTP. It stores the
 * resulting signature and token in AppConstants statics. The helper calls take no credentials, so
 * they rely on those statics, which tearDown blanks again. One test parses synchronous results
 * with MediaJsonParser; the other checks that an error body from an asynchronous call reaches the
 * callback as a ServiceError.
 */
package tv.velrinia.androidbeta.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiCallback;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestHelperTest {

    private BackendServer server;

    @Before
    public void signUp() throws Exception {
        server = BackendServer.start();
        server.installAsProxy();
        RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
        // ApiRequestHelper keeps its own environment setting, separate from RetrofitClient's, so
        // both must name production.
        ApiRequestHelper.setEnvironment("prod");
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-3", "", "HooqAndroid",
                "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
        // The sign-up response is ignored: only its effect matters, the OTP the stub records for
        // "65-90000003".
        api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000003", "SG", null, null)).execute();
        // Verifying that OTP returns the access token used by every helper call below.
        AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000003", "65",
                server.latestOtp("65-90000003"), null, "SG", null)).execute().body().getToken();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Blanking the statics keeps this account's credentials from leaking into later tests in
        // the same process.
        AppConstants.deviceSignature = "";
        AppConstants.accessToken = "";
    }

    @Test
    public void detailListAndPlaylistCalls() {
        // getTitleDetail with only an id returns the response text, which parseItem turns into a
        // MediaItem2.
        MediaItem2 detail = MediaJsonParser.parseItem(ApiRequestHelper.getTitleDetail("t-1001"));
        assertEquals("The Lantern Road", detail.getTitle());
        assertEquals("a-1001", detail.getAssetId());
        assertTrue(detail.isDownloadable());

        // The stub's catalogue must yield exactly one match for this word.
        ArrayList<MediaItem2> found = MediaJsonParser.parseItemList(ApiRequestHelper.search("harbour"));
        assertEquals(1, found.size());
        assertEquals("t-1002", found.get(0).getId());

        // addFavorite answers with the updated favourites list, so the new entry is checked
        // straight from it.
        ArrayList<MediaItem2> favorites = MediaJsonParser.parseItemList(ApiRequestHelper.addFavorite("t-1002"));
        assertEquals("t-1002", favorites.get(0).getId());
        assertTrue(favorites.get(0).isFavorite());
        // removeFavorite returns the list after removal; empty shows the fresh account had no
        // other favourites.
        assertTrue(MediaJsonParser.parseItemList(ApiRequestHelper.removeFavorite("t-1002")).isEmpty());
    }

    @Test
    public void asyncCallErrorBodyBecomesServiceError() throws Exception {
        // The callback runs on another thread, so the latch lets the test thread wait, and the
        // one-slot array carries the error out of the anonymous class.
        final CountDownLatch done = new CountDownLatch(1);
        final ServiceError[] error = new ServiceError[1];
        ApiRequestHelper.getTitleDetail("t-missing", new ApiCallback<Void>() {
            @Override
            protected void onSuccess(Void body) {
                // Counting down on success too ends the wait either way; error[0] then stays null
                // and the check below fails.
                done.countDown();
            }

            @Override
            protected void onError(boolean noRetry, ServiceError serviceError) {
                error[0] = serviceError;
                done.countDown();
            }
        });
        // await returns false after 20 seconds if neither callback ran.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Code 4004 and the detail text come from the stub's error body for an unknown title.
        assertEquals(4004, error[0].getCode());
        assertEquals("Title not found", error[0].getDetail2());
    }
}
