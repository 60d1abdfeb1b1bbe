/*
 * Declares the REST endpoints as a Retrofit interface, with paths relative to the base URL that
 * RetrofitClient builds, which ends in /1.0/; for example, setup resolves to that base plus setup.
 * Methods that return Observable are adapted by the RxJava call adapter and run through
 * RetrofitClient's subscribe helpers. Methods that return Call are executed by callers, for
 * example with an ApiCallback as the callback. Most calls send a device-signature header, and
 * authenticated ones also send the Authorization value exactly as passed. Bodies are written as
 * JSON by the Gson converter.
 */
package tv.velrinia.androidbeta.network;

import rx.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import tv.velrinia.androidbeta.models.download.AssetInfoParam;
import tv.velrinia.androidbeta.models.download.DownloadAbleInfo;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateStatus;
import tv.velrinia.androidbeta.models.login.setupinit.SetupStatus;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpStatus;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpdateStatus;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneStatus;
import tv.velrinia.androidbeta.models.login.testreassign.TestReassignRequest;

public interface ApiInterface {

    //--------------------------------------------------login start --------------------------------
    @GET("setup")
    Observable<SetupStatus> getSetupRx(@Header("device-signature") String deviceSinature, @Header("Authorization") String token);

    /**
     * Same endpoint and headers as getSetupRx, returned as a Call for callback-style use.
     */
    @GET("setup")
    Call<SetupStatus> getSetup(@Header("device-signature") String deviceSinature, @Header("Authorization") String token);

    /**
     * Declares no headers of its own, only the JSON body; the Call variant below does the same.
     */
    @POST("client/activate")
    Observable<ClientActivateStatus> postClientActivateRx(@Body ClientActivateRequest bodyState);

    @POST("client/activate")
    Call<ClientActivateStatus> postClientActivate(@Body ClientActivateRequest bodyState);

    /**
     * Sign-in sends a SignUpRequest body, while signup below sends a SignUpUpdateRequest.
     */
    @POST("signin")
    Call<SignInStatus> postSignIn(@Header("device-signature") String deviceSinature, @Body SignUpRequest signUpRequest);

    @POST("signup")
    Call<SignUpStatus> postSignUp(@Header("device-signature") String deviceSinature, @Body SignUpUpdateRequest signUpRequest);

    @POST("signup/verify/phone")
    Call<SignUpVerifyPhoneStatus> postSignUpVerifyPhone(@Header("device-signature") String deviceSinature, @Body SignUpVerifyPhoneRequest otpRequest);

    /**
     * Declares the same request as postOTPResendRx; RetrofitClient's helper uses postOTPResendRx.
     */
    @POST("otp/resend")
    Observable<SignUpdateStatus> postRxOTPResend(@Header("device-signature") String deviceSinature, @Body SignUpRequest signUpRequest);

    @POST("otp/resend")
    Observable<SignUpdateStatus> postOTPResendRx(@Header("device-signature") String deviceSinature, @Body SignUpRequest signUpRequest);

    /**
     * Void result: only success or failure matters, because Retrofit discards the response body.
     */
    @POST("otp/resend")
    Call<Void> postOTPResend(@Header("device-signature") String deviceSinature, @Body SignUpRequest signUpRequest);

    /**
     * The update verification calls reuse the SignUpVerifyPhoneRequest body and
     * SignUpVerifyPhoneStatus result for both phone and email.
     */
    @POST("signup/update/verify/phone")
    Call<SignUpVerifyPhoneStatus> postSignUpUpdateVerifyPhone(@Header("device-signature") String deviceSinature, @Body SignUpVerifyPhoneRequest signUpRequest);

    @POST("signup/update/verify/email")
    Call<SignUpVerifyPhoneStatus> postSignUpUpdateVerifyEmail(@Header("device-signature") String deviceSinature, @Body SignUpVerifyPhoneRequest signUpRequest);

    @POST("signin/verify/phone")
    Call<SignUpVerifyPhoneStatus> postSignInVerifyPhone(@Header("device-signature") String deviceSinature, @Body SignUpVerifyPhoneRequest signUpRequest);

    @POST("signin/verify/email")
    Call<SignUpVerifyPhoneStatus> postSignInVerifyEmail(@Header("device-signature") String deviceSinature, @Body SignUpVerifyPhoneRequest signUpRequest);

    //---------------------------------------------------------general---------------------------------------------------

    @POST("auth/logout")
    Call<Void> postLogout(@Header("device-signature") String deviceSinature, @Header("Authorization") String token);

    @GET("account/me")
    Call<SignInStatus> getAccountMe(@Header("device-signature") String deviceSinature, @Header("Authorization") String token);

    /**
     * contentID fills the {contentID} segment and is URL-encoded by Retrofit's default Path
     * handling.
     */
    @GET("download/able/{contentID}")
    Call<DownloadAbleInfo> getDownloadAble(@Header("device-signature") String deviceSinature, @Header("Authorization") String token, @Path("contentID") String contentID);

    /**
     * Registers a title with an AssetInfoParam body; deleteDownloadTitle below removes one by
     * content id.
     */
    @PUT("download/title")
    Call<Void> putDownloadTitle(@Header("device-signature") String sign, @Header("Authorization") String token, @Body AssetInfoParam assetInfo);

    @DELETE("download/title/{contentID}")
    Call<Void> deleteDownloadTitle(@Header("device-signature") String sign, @Header("Authorization") String token, @Path("contentID") String contentID);

    @GET("account/token")
    Call<Evergent> getAccountToken(@Header("device-signature") String deviceSinature, @Header("Authorization") String token);

    /**
     * Sent as HTTP PUT even though the method name begins with post.
     */
    @PUT("signup/update")
    Call<SignUpdateStatus> postSignUpUpdate(@Header("device-signature") String deviceSinature, @Body SignUpUpdateRequest signUpUpdateRequest);


    /**
     * post reassign request
     */

    @POST("test/reassign")
    Call<Void> postReassign(@Header("device-signature") String deviceSinature, @Body TestReassignRequest reassignRequest);
}
