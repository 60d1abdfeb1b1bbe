/*
 * Builds and caches one Retrofit instance for the selected ApiEnvironment and offers helpers that
 * run the Rx endpoints. getRetrofit builds the instance lazily on first use, and setEnvironment
 * switches the host and rebuilds at once. ApiInterface proxies created after the switch use the
 * new host, while proxies made earlier stay bound to the old instance. Each subscribe helper makes
 * a fresh ApiInterface from the current instance, runs the Observable on an I/O thread and
 * delivers results on the Android main thread.
 */
package tv.velrinia.androidbeta.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateStatus;
import tv.velrinia.androidbeta.models.login.setupinit.SetupStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpdateStatus;

/**
 * 单例设计 Retrofit
 */
public class RetrofitClient {
    /**
     * Holds the last built instance, which ApiCallback also uses to convert error bodies.
     */
    public static Retrofit retrofit = null;
    private static ApiEnvironment environment = ApiEnvironment.PRODUCTION;


    private static Retrofit buildRetrofit(boolean forceRebuild) {
        if( retrofit == null || forceRebuild) {

            final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor());

            // As a network interceptor it sees each request after the application interceptor
            // RequestInterceptor has run.
            builder.addNetworkInterceptor(new StethoInterceptor());

            OkHttpClient client = builder.build();

            String baseUrl = environment == ApiEnvironment.STAGING ? "https://api-staging.video.example" : environment == ApiEnvironment.NIGHTLY ? "https://api-nightly.video.example" : "https://api-prod.video.example";
            // Retrofit rejects a base URL without a trailing slash, and relative endpoint paths
            // are appended after /1.0/.
            baseUrl += "/1.0/";
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getRetrofit() {
        return buildRetrofit(false);
    }
    public static void setEnvironment(ApiEnvironment env) {
        environment = env;
        buildRetrofit(true); //force re-build
    }

    private static <T> void subscribeRx(Observable<T> ob, Subscriber<T> sub) {
        // Delivery on the main thread lets subscribers such as ProgressSubscriber touch the UI in
        // onNext, onError and onCompleted.
        ob.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(sub);
    }

    public static void subscribeOtpResend(Subscriber<SignUpdateStatus> sub, String deviceSinature, SignUpRequest signUpRequest) {
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        Observable<SignUpdateStatus> ob = apiInterface.postOTPResendRx(deviceSinature, signUpRequest);
        subscribeRx(ob, sub);
    }

    public static void subscribeSetup(Subscriber<SetupStatus> sub, String deviceSinature, String authToken) {
       ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
       Observable<SetupStatus> ob = apiInterface.getSetupRx(deviceSinature, authToken);
       subscribeRx(ob, sub);
    }

    public static void subscribeClientActivate(Subscriber<ClientActivateStatus> sub, ClientActivateRequest clientActivateRequest) {
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        Observable<ClientActivateStatus> ob = apiInterface.postClientActivateRx(clientActivateRequest);
        subscribeRx(ob, sub);
    }
}
