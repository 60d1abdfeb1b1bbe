/*
 * Turns both Retrofit and OkHttp callbacks into one onSuccess/onError pair for subclasses. A
 * successful Retrofit response passes its parsed body. A successful OkHttp response passes null
 * and leaves the raw text for getResponseBody. A non-2xx response on either path is parsed as
 * ApiError JSON, and defaultError (code -1) is used when parsing yields nothing. A transport
 * failure reaches onError with noRetry true and the throwable's text, while a server error
 * response uses false.
 */
package tv.velrinia.androidbeta.network;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Callback;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.login.response.ApiError;

/**
 * <p>
 *     发送网络请求后，得到 {@link  Callback}的返回值
 * <p/>
 *
 */
public abstract class ApiCallback<T> implements Callback, retrofit2.Callback<T>{

    /**
     * Shared by every instance and used whenever an error body cannot become an ApiError.
     */
    private static final ServiceError defaultError = new ServiceError(-1, "Network Response Error");
    /**
     * Set only on the OkHttp onResponse path, so Retrofit callbacks get null from getResponseBody.
     */
    private String responseBody;


    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {
        if (response.isSuccessful()){
            onSuccess(response.body());
        }else {
            // Borrows the shared Retrofit's Gson converter, so error JSON is parsed the same way
            // as normal bodies.
            Converter<ResponseBody,ApiError> converter = RetrofitClient.getRetrofit()
                    .responseBodyConverter(ApiError.class,new Annotation[0]);

            ApiError error = null;
            try {
                error = converter.convert(response.errorBody());
            } catch (IOException e) {
                e.printStackTrace();
            }
            onError(false, error != null ? new ServiceError(error) : defaultError);
        }
    }

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        t.printStackTrace();
        onError(true, new ServiceError(-1, t.toString()));
    }


    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        ApiError error = null;
        try {
            // Read before the success check so that onSuccess can reach the text through
            // getResponseBody. A failed read leaves it unset, and the error path then falls back
            // to defaultError.
            responseBody = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response.isSuccessful()){
            onSuccess(null);
        } else {
            if ( responseBody != null){
                try {
                    error = new GsonBuilder().create().fromJson(responseBody, ApiError.class);
                }catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            onError(false, error != null ? new ServiceError(error) : defaultError);
        }
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        e.printStackTrace();
        onError(true, new ServiceError(-1, e.toString()));
    }

    /** 获取返回数据 */
    protected String getResponseBody(){
        return responseBody;
    }

    /**
     * Respond to successful response.
     * @param body response content
     */
    protected abstract void onSuccess(T body);

    /**
     * Respond to failed response or a failed request.
     * @param noRetry True if the request itself failed, false if the server returned an error response.
     * @param error the error to report
     */
    protected abstract void onError(boolean noRetry,ServiceError error);

}
