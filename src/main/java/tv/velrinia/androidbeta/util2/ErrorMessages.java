/*
 * Turns API error payloads into user-facing text. JSON, Retrofit response bodies and Errors arrays
 * all reduce to messageForError. It maps a numeric code plus a matching detail phrase to a string
 * resource and otherwise falls back to the raw detail. Messages for several errors are joined in
 * order with no separator added. connectionMessage handles transport failures separately, choosing
 * between a connection-problem message and a no-internet message.
 */
package tv.velrinia.androidbeta.util2;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbetaapp.R;

public class ErrorMessages {

    /**
     * Gson errors are not caught here, so malformed JSON throws to the caller. Empty input gives a
     * null ApiError and therefore an empty message.
     */
    public static String messageFromJson(Context context, String apiErrorJson) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ApiError apiError = gson.fromJson(apiErrorJson, ApiError.class);
        return messageFromApiError(context, apiError);
    }

    public static String messageFromApiError(Context context, ApiError apiError) {
        String errMsg = "";
        // A null ApiError, a null errors array or any exception in the loop is swallowed, and the
        // text built so far, often empty, is returned.
        try {
            Errors[] errors = apiError.getErrors();
            for (int i = 0; i < errors.length; i++) {
                errMsg = errMsg + messageForError(context, errors[i]);
            }
        } catch (Exception e) {
        }
        return errMsg;
    }

    public static String messageFromResponse(Context context, ResponseBody responseBody) {
        // Decoding uses the converter for ApiError from the shared Retrofit instance; any decode
        // failure gives an empty string.
        Converter<ResponseBody, ApiError> converter =
                RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class, new Annotation[0]);
        ApiError apiError;
        String errMsg = "";
        try {
            apiError = converter.convert(responseBody);
            errMsg = messageFromApiError(context, apiError);
        } catch (Exception e) {
            errMsg = "";
        }
        return errMsg;
    }

    public static String messageForError(Context context, Errors errorResponse) {
        String userMsg = "";
        if (errorResponse != null) {
            String strErrCode = errorResponse.getCode();
            int errCode = -1;
            // A blank code maps to -1, which has its own case. A non-numeric code throws
            // NumberFormatException, which messageFromApiError swallows but messageForErrors does
            // not.
            if (!TextUtils.isEmpty(strErrCode)) {
                errCode = Integer.parseInt(strErrCode);
            }
            switch (errCode) {
                case -1:
                    // Each case needs both the code and a detail phrase. contains matches a
                    // substring, while equalsIgnoreCase needs the whole detail. For example, code
                    // 2005 with a detail holding "Password is incorrect" gives verifyWrong, but
                    // code 2005 with any other detail falls back to the raw text.
                    if (errorResponse.getDetail().contains("Cannot read property 'countryCallingCodes' of undefined")) {
                        userMsg = context.getString(R.string.invalidLocation);
                    }
                    break;
                case 1150:
                    if (errorResponse.getDetail().contains("Email does not follow a valid format")) {
                        userMsg = context.getString(R.string.invalidEmailAddr);
                    }
                    break;
                case 2000:
                    if (errorResponse.getDetail().contains("Account does not exist")) {
                        userMsg = context.getString(R.string.accountNotExist);
                    }
                    break;
                case 2005:
                    if (errorResponse.getDetail().contains("Password is incorrect")) {
                        userMsg = context.getString(R.string.verifyWrong);
                    }
                    break;
                case 2033:
                    if (errorResponse.getDetail().contains("Account has exceeded (annual) device limit")) {
                        userMsg = context.getString(R.string.exceedDevice);
                    }
                    break;
                case 2040:
                    if (errorResponse.getDetail().equalsIgnoreCase("Profile is not included in payload")) {
                        userMsg = context.getString(R.string.loginAgain);
                    }
                    break;
                case 2094:
                    if (errorResponse.getDetail().contains("Phone number is not available")) {
                        userMsg = context.getString(R.string.phoneInUse);
                    }
                    break;
                case 2095:
                    if (errorResponse.getDetail().contains("Email address is not available")) {
                        userMsg = context.getString(R.string.emailInUse);
                    }
                    break;
                case 3030:
                    if (errorResponse.getDetail().equalsIgnoreCase("Token is not allowed access from this client")) {
                        userMsg = context.getString(R.string.loginAgain);
                    }
                    break;
                case 4001:
                    if (errorResponse.getDetail().contains("No configuration for")) {
                        userMsg = context.getString(R.string.invalidLocation);
                    }
                    break;
                case 8015:
                    if (errorResponse.getDetail().contains("Session terminated or does not exist")) {
                        userMsg = context.getString(R.string.loginAgain);
                    }
                    break;
                case 8017:
                    if (errorResponse.getDetail().equalsIgnoreCase("Invalid Session Token")) {
                        userMsg = context.getString(R.string.loginAgain);
                    }
                    break;
                case 8022:
                    if (errorResponse.getDetail().equalsIgnoreCase("Session corrupted: Access was revoked")) {
                        userMsg = context.getString(R.string.loginAgain);
                    }
                    break;
                case 20228:
                    if (errorResponse.getDetail().contains("Customer is already pending active")) {
                        userMsg = context.getString(R.string.emailInUse);
                    }
                    break;
                default:
                    break;
            }
            // An unmatched code or phrase produces "Error  : " plus the detail and a newline, so
            // joined fallbacks stay one per line while mapped messages run together.
            if (TextUtils.isEmpty(userMsg)) {
                userMsg = "Error  : " + errorResponse.getDetail() + "\n";
            }
        }
        return userMsg;
    }

    public static String connectionMessage(Context context, String errMessage) {
        String userMsg = "";
        // Null input returns an empty string; any other input returns a non-empty message.
        if (errMessage != null) {
            if (errMessage.contains("java.net.UnknownHostException: Unable to resolve host")) {
                // An unresolvable host with a connected network gives the generic connection
                // message. With no network, the two no-internet strings are joined by a newline.
                if (AppUtils.isNetworkConnected(context)) {
                    userMsg = context.getString(R.string.problemConnect);
                } else {
                    userMsg = context.getString(R.string.es_no_internet_title) + "\n"
                            + context.getString(R.string.es_no_internet_desc);
                }
            }
            if (TextUtils.isEmpty(userMsg)) {
                userMsg = context.getString(R.string.problemConnect);
            }
        }
        return userMsg;
    }

    /**
     * Same joining as messageFromApiError, but it null-checks the array instead of catching
     * exceptions, so a failure in messageForError propagates.
     */
    public static String messageForErrors(Context context, Errors[] errors) {
        String errMsg = "";
        if (errors != null) {
            for (int i = 0; i < errors.length; i++) {
                errMsg = errMsg + messageForError(context, errors[i]);
            }
        }
        return errMsg;
    }
}
