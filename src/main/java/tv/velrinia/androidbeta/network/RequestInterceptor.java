package tv.velrinia.androidbeta.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.velrinia.androidbeta.util2.AppConfig;

/**
 * Adds to every Retrofit request the headers the API expects: the app's User-Agent and JSON
 * content types.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", AppConfig.userAgent)
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
