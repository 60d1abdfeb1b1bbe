/*
 * Static helpers used across the app: locale setup from the language preference, connectivity
 * queries, dp and sp conversion, lenient integer parsing, dialogs and custom toasts, server error
 * handling, account listing, map cleanup and bitrate choice. Each helper reads what it needs
 * through the Context or Activity passed in, and nothing is cached here. Server errors flow from
 * handleErrorResponse to showErrorToast, then to ActivityErrorToastRunnable on the UI thread, then
 * to makeErrorToastPlain and makeCustomToast. Session errors instead go to showDialog with a
 * TabletRedirectListener. getBitrateForSelection builds on getNetworkType, and parseIntOrZero
 * builds on isNumeric.
 */
package tv.velrinia.androidbeta.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbetaapp.R;

/**
 * The {@link AppUtils} class holds sets of miscellaneous
 * helper methods used frequently through out the application.
 *
 */
public class AppUtils {

    /**
     * To set the app's default language based on the language pref
     */
    public static void applyLanguage(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored value is a display name from the languageOption array; it is empty when
        // unset, and an empty value matches no option.
        String language = defaultPrefs.getString(context.getString(R.string.languageKey), "");

        String[] languageOptions = context.getResources().getStringArray(R.array.languageOption);
        String[] languageOptionsISO2 = context.getResources().getStringArray(R.array.languageOptions_iso2);
        // Falls back to the first ISO entry when nothing matches. The two arrays must be parallel
        // in order and length, or the index lookup can go out of range. Example: a stored value
        // equal to languageOption[2] yields languageOptions_iso2[2].
        String languageISO2 = languageOptionsISO2[0];

        // The loop has no break, so if display names repeat, the last match wins.
        for (int i = 0; i < languageOptions.length; i++) {
            if (language.equals(languageOptions[i])) {
                languageISO2 = languageOptionsISO2[i];
            }
        }

        Locale locale = new Locale(languageISO2);
        // Sets both the JVM default locale and the application resources' configuration, so later
        // string lookups through the application context resolve in the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(config,
                context.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns false when there is no active network, or when one exists but is not connected.
     */
    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the active network's ConnectivityManager TYPE_* value, or -1 when there is none; the
     * network does not need to be connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null) ? networkInfo.getType() : -1;
    }

    /**
     * Returns "-" when not connected, "WIFI" on Wi-Fi, "2G", "3G" or "4G" by mobile subtype, and
     * "?" for other network types or for subtypes not listed below.
     */
    public static String getNetworkGeneration(Context context) {
        String generation;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                generation = "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        generation = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        generation = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        generation = "4G";
                        break;
                    default:
                        generation = "?";
                }
            } else {
                generation = "?";
            }
        } else {
            generation = "-";
        }

        return generation;
    }

    public static float dpToPixels(float dp, Context context) {
        // densityDpi divided by DENSITY_DEFAULT (160) gives the scale. For example, 480 dpi gives
        // 3.0, so 10 dp becomes 30 px. The result is not rounded.
        float density = context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return density * dp;
    }

    public static float spToPixels(float sp, Context context) {
        // scaledDensity includes the user's font-size setting, so the same sp yields more pixels
        // when system fonts are larger.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return scaledDensity * sp;
    }

    // digits only, with an optional leading minus sign
    public static boolean isNumeric(String str) {
        // Null returns false. For an empty string the loop never runs, so "" and a lone "-" both
        // return true. A '-' is skipped only at index 0, so "1-2" returns false.
        boolean result = false;
        if (str != null) {
            result = true;
            for (int i = 0; i < str.length(); i++) {
                if (i == 0 && str.charAt(i) == '-') {
                    continue;
                }
                if (!Character.isDigit(str.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static int parseIntOrZero(String str) {
        int value = 0;
        // isNumeric screens out most bad input, but parseInt still throws for "", "-" and values
        // beyond the int range such as "3000000000". Those exceptions are caught, leaving 0.
        // Examples: "-42" gives -42, "4a" gives 0, and null gives 0.
        if (isNumeric(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static AlertDialog showDialog(String title, String message, String positiveText,
                                         String negativeText,
                                         Activity activity,
                                         DialogInterface.OnClickListener positiveCallback,
                                         DialogInterface.OnClickListener negativeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is cancelable, so back or an outside tap dismisses it. The title and each
        // button are added only when their text is non-null and non-empty, so passing null leaves
        // that part off.
        builder.setMessage(message).setCancelable(true);

        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }

        if (positiveText != null && !positiveText.isEmpty()) {
            builder.setPositiveButton(positiveText, positiveCallback);
        }

        if (negativeText != null && !negativeText.isEmpty()) {
            builder.setNegativeButton(negativeText, negativeCallback);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setOwnerActivity(activity);
        // show() can throw, for example when the activity's window is gone. The error is swallowed
        // and the dialog is still returned unshown, so callers cannot assume it is visible.
        try {
            alertDialog.show();
        } catch (Exception e) {
            // the dialog could not be shown; ignore
        }
        return alertDialog;
    }

    /**
     * Returns the input unchanged when it is null or empty, or when its JSON has no "errors" key;
     * otherwise it returns "" after showing a toast or dialog. Example:
     * {"errors":[{"code":"7","detail":"Bad"}]} toasts "7 : Bad" and returns "".
     */
    public static String handleErrorResponse(Activity activity, String errorResponse) {
        String errorMsg = errorResponse;
        if (!TextUtils.isEmpty(errorResponse)) {
            try {
                JSONObject errorJson = JSONObjectInstrumentation.init(errorResponse);
                if (errorJson.has("errors")) {
                    JSONArray errorsJson = errorJson.getJSONArray("errors");
                    // Only the first error is read. An empty array throws JSONException, which
                    // lands in the catch below and toasts the raw body.
                    JSONObject errorCode = errorsJson.getJSONObject(0);
                    if (errorCode.has("code") && errorCode.has("detail")) {
                        errorMsg = errorCode.getString("code") + " : " + errorCode.getString("detail");
                        String errorCodeStr = errorCode.getString("code");
                        // For these two codes the stored device signature and token are blanked,
                        // and a "Restart App" dialog using TabletRedirectListener is shown instead
                        // of a toast.
                        if (errorCodeStr.equals("3002") || errorCodeStr.equals("3030")) {
                            // clear the stored session and offer a restart
                            PrefsHelper.setSecureString(activity, activity.getString(R.string.keyDeviceSignature), "");
                            PrefsHelper.setSecureString(activity, activity.getString(R.string.keyToken), "");
                            showDialog("Error", errorMsg, "Restart App", null, activity, new TabletRedirectListener(activity), null);
                            return "";
                        }
                    } else if (errorCode.has("detail")) {
                        errorMsg = errorCode.getString("detail");
                    }
                    showErrorToast(activity, errorMsg);
                    errorMsg = "";
                }
            } catch (JSONException e) {
                // Bodies that are not JSON, or whose fields have the wrong types, end up here: the
                // raw text is toasted and "" is returned.
                showErrorToast(activity, errorResponse);
                e.printStackTrace();
                errorMsg = "";
            }
        }
        return errorMsg;
    }

    private static void showErrorToast(final Activity activity, final String message) {
        // Toasts must be shown from the UI thread. runOnUiThread posts the runnable, or runs it at
        // once when already on that thread, so callers may be on any thread.
        activity.runOnUiThread(new ActivityErrorToastRunnable(activity, message));
    }

    /**
     * When isErrorMessage is true the toast uses toast_custom_positive, otherwise toast_custom.
     * Both layouts need views with the text and upper_layout ids, or the calls below hit null.
     */
    public static Toast makeCustomToast(Context context, String message, boolean isErrorMessage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        if (isErrorMessage) {
            layout = inflater.inflate(R.layout.toast_custom_positive, null);
        } else {
            layout = inflater.inflate(R.layout.toast_custom, null);
        }

        TextView text = (TextView) layout.findViewById(R.id.text);

        LinearLayout upperLayout = (LinearLayout) layout.findViewById(R.id.upper_layout);

        text.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);

        // On tablets the upper layout gets a fixed width from loading_button_width and the toast
        // is centered horizontally; on phones it stretches across the width. Both sit 20 px below
        // the top.
        if (ScreenUtils.isTablet(context)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = (int) context.getResources().getDimension(R.dimen.loading_button_width);
            upperLayout.setLayoutParams(params);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 20);
        } else {
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 20);
        }
        return toast;
    }

    /**
     * A null or empty message becomes generic_error_msg, a non-empty code is appended in brackets,
     * and the text is trimmed; for example, "Failed" with code "E1" gives "Failed [E1]". duration
     * is a Toast LENGTH_* value.
     */
    public static Toast makeErrorToast(Context context, String errorMessage, int duration, String errorCode) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.generic_error_msg);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            errorMessage += " [" + errorCode + "]";
        }
        errorMessage = errorMessage.trim();
        Toast toast = makeCustomToast(context, errorMessage, true);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Applies the same text rules as makeErrorToast but uses the non-error layout;
     * ActivityErrorToastRunnable calls this one.
     */
    public static Toast makeErrorToastPlain(Context context, String errorMessage, int duration, String errorCode) {
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.generic_error_msg);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            errorMessage += " [" + errorCode + "]";
        }
        errorMessage = errorMessage.trim();
        Toast toast = makeCustomToast(context, errorMessage, false);
        toast.setDuration(duration);
        return toast;
    }


    /**
     * Returns the names of accounts of type "com.google", followed by one extra "+ " entry with
     * the addNewEmail label. That entry is added only when at least one such account exists;
     * otherwise the list is empty.
     */
    public static ArrayList<String> getGoogleAccountNames(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccounts();
        ArrayList<String> accountNames = new ArrayList<String>();
        if (accounts.length > 0) {
            String tempType;
            for (Account account : accounts) {
                tempType = account.name;
                tempType = account.type;
                if (account.type.equals("com.google")) {
                    accountNames.add(account.name);
                }
            }
            if (accountNames.size() > 0) {
                accountNames.add("+ " + activity.getResources().getString(R.string.addNewEmail));
            }
        }
        return accountNames;
    }

    public static void removeNullEntries(Map<String, Object> deviceDetails) {
        // Keys are collected first and removed afterwards, because removing from the map while
        // iterating its entrySet can throw ConcurrentModificationException. Each entry is also
        // printed to standard output.
        List<String> delete = new ArrayList<>();
        for (Map.Entry<String, Object> object : deviceDetails.entrySet()) {
            System.out.println("Key : " + object.getKey() + " Value : " + object.getValue());
            if (object.getValue() == null) {
                delete.add(object.getKey());
            }
        }

        for (String string : delete) {
            deviceDetails.remove(string);
        }
    }

    /**
     * Selections 0, 1 and 2 choose the auto, standard and high AppConfig bitrate for the current
     * network, and any other selection also gets high. With no network (-1), or a type other than
     * mobile or Wi-Fi, BITRATE_WIFI_AUTO is returned whatever the selection. Example: mobile with
     * selection 1 gives BITRATE_MOBILE_STANDARD.
     */
    public static int getBitrateForSelection(Context context, int selection) {
        int networkType = getNetworkType(context);
        int bitrate = AppConfig.BITRATE_WIFI_AUTO;

        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            switch (selection) {
                case 0:
                    bitrate = AppConfig.BITRATE_MOBILE_AUTO;
                    break;
                case 1:
                    bitrate = AppConfig.BITRATE_MOBILE_STANDARD;
                    break;
                case 2:
                    bitrate = AppConfig.BITRATE_MOBILE_HIGH;
                    break;
                default:
                    bitrate = AppConfig.BITRATE_MOBILE_HIGH;
            }
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            switch (selection) {
                case 0:
                    bitrate = AppConfig.BITRATE_WIFI_AUTO;
                    break;
                case 1:
                    bitrate = AppConfig.BITRATE_WIFI_STANDARD;
                    break;
                case 2:
                    bitrate = AppConfig.BITRATE_WIFI_HIGH;
                    break;
                default:
                    bitrate = AppConfig.BITRATE_WIFI_HIGH;
            }
        }

        CoreManager.aLog().d("selection = %d bitrate = %d", selection, bitrate);

        return bitrate;
    }

    public static boolean isDataAllowed(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Wi-Fi always allows data. In every other case, including no active network, the
        // mobileDataKey preference decides, and it defaults to true when unset.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.mobileDataKey), true);
    }
}
