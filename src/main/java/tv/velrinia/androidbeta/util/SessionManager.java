/*
 * Keeps the signed-in session in static AppConstants fields and moves it between those fields,
 * PrefsHelper's secure-string preferences and server JSON. getSignInStatus restores device and
 * environment values once per process, decodes the stored SignInStatus and sets the access token;
 * applySignInStatus then copies its account, subscription and email data across. logout stops the
 * library, wipes AppConstants and both preference stores, and clears the sessionLoaded flag so the
 * next getSignInStatus reloads. applyApiEnvironment points the network clients at the stored
 * environment. The parse methods turn response strings into plan, payment channel and settings
 * objects or messages, catching JSONException and returning whatever was filled in before it.
 */
package tv.velrinia.androidbeta.util;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.defaultimpl.device.DefaultDeviceInfoImplementation;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.eventlogger.exposed.client.events.UserLogoutEvent;
import com.ixletor.vstb.exposed.LibraryManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.models.AccountSettings;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.PaymentChannel;
import tv.velrinia.androidbeta.models.Plan2;
import tv.velrinia.androidbeta.models.login.signininit.Basic;
import tv.velrinia.androidbeta.models.login.signininit.Facebook;
import tv.velrinia.androidbeta.models.login.signininit.Plan;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.MediaAuthProcessor;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

public class SessionManager {

    /**
     * Guards getSignInStatus so storage is read once; only invalidateSessionCache sets it back to
     * false, and clearSession does not.
     */
    private static boolean sessionLoaded = false;

    /**
     * Loads the device signature, the API environment (default "prod") and the media URL into
     * AppConstants, creating a device id only when none is set. It does not read accessToken, so
     * it returns true only if a caller such as getSignInStatus or applySignInStatus has already
     * set a non-empty token and a device signature was stored.
     */
    public static boolean restoreSession(Context context) {

        AppConstants.deviceSignature = PrefsHelper.getSecureString(context, context.getString(R.string.keyDeviceSignature), "");
        AppConstants.apiEnvironment = PrefsHelper.getSecureString(context, context.getString(R.string.keyApiEnvSelection), "prod");
        AppConstants.qpEnvUrl = PrefsHelper.getSecureString(context, "qpEnv", "http://media-platform.example/vstb/app");

        // clearSession empties deviceId, so the next restore asks DefaultDeviceInfoImplementation
        // for an id again.
        if (TextUtils.isEmpty(AppConstants.deviceId)) {
            final DefaultDeviceInfoImplementation deviceInfo = new DefaultDeviceInfoImplementation(context);
            AppConstants.deviceId = deviceInfo.getUniqueID();
        }

        return (!TextUtils.isEmpty(AppConstants.deviceSignature)
                && !TextUtils.isEmpty(AppConstants.accessToken));
    }

    /**
     * Resets every session field in AppConstants to an empty or default value, then erases both
     * the secure store and the default shared preferences; commit writes synchronously, so the
     * preferences are empty when this returns.
     */
    public static void clearSession(Context context) {
        AppConstants.deviceSignature = "";
        AppConstants.accessToken = "";
        AppConstants.email = "";
        AppConstants.sku = "";
        AppConstants.activated = false;
        AppConstants.payeeType = "";
        AppConstants.verified = false;
        AppConstants.profileId = "";
        AppConstants.spAccountId = "";
        AppConstants.accountStatus = "";
        AppConstants.channelPartnerId = "";
        AppConstants.billingRef = "";
        AppConstants.subscriptionName = "";
        AppConstants.subscriptionType = "";
        AppConstants.subscriptionDuration = "";
        AppConstants.recurringSubscription = false;
        AppConstants.subscriptionExpDateTime = "";

        AppConstants.apiEnvironment = "prod";
        AppConstants.qpEnvUrl = "http://media-platform.example/vstb/app";

        AppConstants.deviceId = "";

        AppConstants.sessionToken = "";
        AppConstants.registrationChannelPartnerId = "";
        AppConstants.countryOfRegistration = "";
        AppConstants.language = "";
        AppConstants.hmac = "";
        AppConstants.sessionExpiryTime = "";
        AppConstants.countryOfLogin = "";
        AppConstants.travellingSession = "";

        // signInStatus becomes null but sessionLoaded stays true, so a later getSignInStatus
        // returns null without rereading storage unless invalidateSessionCache runs, as logout
        // does.
        AppConstants.signInStatus = null;

        PrefsHelper.clearSecurePrefs();

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .clear()
                .commit();
    }

    /**
     * Copies Evergent account data and the email into AppConstants from the cached or freshly
     * loaded status. The email prefers the basic address and falls back to the Facebook one; if
     * both are empty, the existing AppConstants.email is kept. Returns true only when the status
     * carries a non-empty token: token "abc" gives true, while a null status or an empty token
     * gives false.
     */
    public static boolean applySignInStatus(Context context) {
        SignInStatus signInStatus = getSignInStatus(context);
        boolean authTokenOk = false;

        if (signInStatus != null) {
            storeEvergentData(context, signInStatus.getEvergent());

            if (signInStatus.getBasic() != null) {
                String email = signInStatus.getBasic().getEmail();
                if (TextUtils.isEmpty(email) && signInStatus.getBasic().getFacebook() != null) {
                    email = signInStatus.getBasic().getFacebook().getEmail();
                }

                if (!TextUtils.isEmpty(email)) AppConstants.email = email;
            }

            String authToken = signInStatus.getToken();
            if (!TextUtils.isEmpty(authToken)) {
                AppConstants.accessToken = authToken;
                authTokenOk = true;
            }
        }
        return authTokenOk;
    }

    /**
     * The first call after start or invalidation restores session values and decodes the stored
     * JSON with Gson; with nothing stored the lookup yields an empty string, Gson returns null,
     * and that null is cached until invalidateSessionCache.
     */
    public static SignInStatus getSignInStatus(Context context) {
        if (!sessionLoaded) {

            restoreSession(context);

            AppConstants.signInStatus = new Gson().fromJson(PrefsHelper.getSecureString(context, context.getString(R.string.keySignInStatus), ""), SignInStatus.class);

            if (AppConstants.signInStatus != null) {
                String authToken = AppConstants.signInStatus.getToken();
                if (!TextUtils.isEmpty(authToken)) AppConstants.accessToken = authToken;
            }

            sessionLoaded = true;
        }

        return AppConstants.signInStatus;
    }

    public static void invalidateSessionCache() {
        sessionLoaded = false;
    }

    /**
     * Maps a status to a code from 1 to 6. A null status, a missing basic block, or a non-Facebook
     * status with state 0 or below and neither phone nor email gives 4. State 0 or below, not from
     * Facebook, gives 1 with both phone and email, 2 with phone only and 3 with email only. Any
     * positive state, or a Facebook status, gives 5 when a plan exists and is not expired,
     * otherwise 6. Example: state 0, phone "555", email "" gives 2; state 2 with an expired plan
     * gives 6.
     */
    public static int getRegistrationState(SignInStatus signInStatus) {
        int result = 4;
        if (signInStatus != null) {
            int registrationState = signInStatus.getRegistration_status();
            Basic basic = signInStatus.getBasic();
            boolean basicOk = (basic != null);
            boolean needFullSignUp = true;

            if (registrationState <= 0) {
                needFullSignUp = false;
                if (signInStatus.getFrom_facebook()) {
                    needFullSignUp = true;
                } else {
                    if (basicOk) {
                        boolean hasPhone = !TextUtils.isEmpty(basic.getPhone_number());
                        boolean hasEmail = !TextUtils.isEmpty(basic.getEmail());

                        if (hasPhone && hasEmail) {
                            result = 1;
                        } else {
                            if (hasPhone) {
                                result = 2;
                            } else if (hasEmail) {
                                result = 3;
                            }
                        }
                    }
                }
            }

            if (needFullSignUp) {
                Plan plan = signInStatus.getPlan();

                if (plan != null && !plan.getExpired()) { //If valid plan
                    result = 5;
                } else {
                    result = 6;
                }
            }
        }

        return result;
    }

    /**
     * Picks the user's identifying string from the registration state. States 1 and 3 give the
     * country code, a hyphen and the phone number. State 2 gives the basic email, or the Facebook
     * email when that is empty. State 0 or below gives the Facebook email for Facebook sign-ins,
     * otherwise the phone form if a phone exists, else the email. Any other state, or a missing
     * basic block, gives "". Example: code "65", phone "555" gives "65-555".
     */
    public static String getAccountIdentifier(SignInStatus signInStatus){
        String user = "";
        if (signInStatus != null) {
            int registrationState = signInStatus.getRegistration_status();
            Basic basic = signInStatus.getBasic();
            boolean basicOk = (basic != null);
            if (registrationState == 3 || registrationState == 1) {
                if (basicOk) {
                    user = basic.getCountry_code() + "-" + basic.getPhone_number(); //Phone No
                }
            } else if (registrationState == 2) {
                if (basicOk) {
                    user = basic.getEmail();
                    if (TextUtils.isEmpty(user) && basic.getFacebook() != null) {
                        user = basic.getFacebook().getEmail();
                    }
                }
            } else if (registrationState <= 0) {
                if (signInStatus.getFrom_facebook()) {
                    if (basicOk) {
                        Facebook facebook = basic.getFacebook();
                        if (facebook != null) {
                            user = facebook.getEmail();
                        }
                    }
                } else {
                    if (basicOk) {
                        boolean hasPhone = !TextUtils.isEmpty(basic.getPhone_number());
                        boolean hasEmail = !TextUtils.isEmpty(basic.getEmail());

                        if (hasPhone) {
                            user = basic.getCountry_code() + "-" + basic.getPhone_number(); //Phone No
                        }else if (hasEmail) {
                            user = basic.getEmail();
                        }
                    }
                }
            }
        }
        return user;
    }

    /**
     * Does nothing when either argument is null; context is only checked, never read.
     * registrationChannelPartnerId and channelPartnerId both take the same getChannelPartnerID
     * value, and language is set to "eng" whatever the response holds.
     */
    public static void storeEvergentData(Context context, Evergent evergent) {
        if (context != null && evergent != null) {
            AppConstants.sessionToken = evergent.getSessionToken();
            AppConstants.registrationChannelPartnerId = evergent.getChannelPartnerID();
            AppConstants.countryOfRegistration = evergent.getCountryOfRegistration();
            AppConstants.language = "eng";
            AppConstants.hmac = evergent.getHMAC();
            AppConstants.sessionExpiryTime = evergent.getSessionExpiryTime();
            AppConstants.countryOfLogin = evergent.getCountryOfLogin();
            AppConstants.sku = evergent.getSku();
            AppConstants.activated = evergent.getActivated();
            AppConstants.payeeType = evergent.getPayeeType();
            AppConstants.verified = evergent.getIsVerified();
            AppConstants.spAccountId = evergent.getSpAccountID();
            AppConstants.accountStatus = evergent.getAccountStatus();
            AppConstants.channelPartnerId = evergent.getChannelPartnerID();
            AppConstants.subscriptionName = evergent.getSubscriptionName();
            AppConstants.subscriptionType = evergent.getSubscriptionType();
            AppConstants.subscriptionDuration = evergent.getSubscriptionDuration();
            AppConstants.recurringSubscription = evergent.getIsRecurringSubscription();
            AppConstants.subscriptionExpDateTime = evergent.getSubscriptionExpDateTime();
        }
    }

    /**
     * The logout event is logged and the library stopped before the session is wiped;
     * invalidateSessionCache after clearSession makes the next getSignInStatus read storage again
     * instead of returning the cleared null.
     */
    public static void logout(Context context) {
        EventLoggerManager.getInstance().logEvent(new UserLogoutEvent());
        LibraryManager.getInstance().stop();

        clearSession(context);
        invalidateSessionCache();

        MediaAuthProcessor.getInstance().invalidate();
        setVstbLibraryUser(null);
    }

    /**
     * Uses the context stored by VstbLibraryManager.setContext in HooqApplication.onCreate; a null
     * user removes the stored key instead of writing null.
     */
    public static void setVstbLibraryUser(String user) {
        Context context = VstbLibraryManager.getContext();
        if (user != null)
        {
            PrefsHelper.setSecureString(context, context.getString(R.string.keyVstbLibraryUser), user);
        }
        else
        {
            PrefsHelper.removeSecureValue(context, context.getString(R.string.keyVstbLibraryUser));
        }
    }

    /**
     * Returns null when no user was stored or after logout removed it.
     */
    public static String getVstbLibraryUser() {
        Context context = VstbLibraryManager.getContext();
        return PrefsHelper.getSecureString(context, context.getString(R.string.keyVstbLibraryUser), null);
    }

    /**
     * Re-reads the stored selection, configures RetrofitClient and ApiRequestHelper for it, then
     * writes the name back. Unknown values fall to production and overwrite the stored value with
     * "prod", so "qa" becomes "prod"; with nothing stored, the default "prod" is written too.
     */
    public static void applyApiEnvironment(Context context) {
        AppConstants.apiEnvironment = PrefsHelper.getSecureString(context, context.getString(R.string.keyApiEnvSelection), "prod");

        switch (AppConstants.apiEnvironment) {
            case "prod":
                RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
                ApiRequestHelper.setEnvironment("prod");
                PrefsHelper.setSecureString(context, context.getString(R.string.keyApiEnvSelection), "prod");
                break;
            case "staging":
                RetrofitClient.setEnvironment(ApiEnvironment.STAGING);
                ApiRequestHelper.setEnvironment("staging");
                PrefsHelper.setSecureString(context, context.getString(R.string.keyApiEnvSelection), "staging");
                break;
            case "nightly":
                RetrofitClient.setEnvironment(ApiEnvironment.NIGHTLY);
                ApiRequestHelper.setEnvironment("nightly");
                PrefsHelper.setSecureString(context, context.getString(R.string.keyApiEnvSelection), "nightly");
                break;
            default:
                RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
                ApiRequestHelper.setEnvironment("prod");
                PrefsHelper.setSecureString(context, context.getString(R.string.keyApiEnvSelection), "prod");
                break;
        }
    }


    /**
     * True only when the JSON has an object under "data" containing an "emailSent" key, whatever
     * its value: {"data":{"emailSent":false}} gives true. Empty input, malformed JSON or a
     * non-object "data" gives false; context is unused.
     */
    public static boolean isEmailSentResponse(Context context, String data) {
        boolean result = false;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("data")) {
                    JSONObject dataJson = json.getJSONObject("data");

                    if (dataJson.has("emailSent")) {
                        result = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds one Plan2 per element of the "data" array, copying only the fields present; a
     * recurrence_type of 0 gives false and any other number true. If an element fails to parse,
     * the plans built before it are returned and the rest are dropped, so a bad third element
     * leaves two plans. Empty input or no "data" key gives an empty list.
     */
    public static ArrayList<Plan2> parsePlans(String data) {
        ArrayList<Plan2> plans = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("data")) {
                    JSONArray plansJson = json.getJSONArray("data");

                    for (int i = 0; i < plansJson.length(); i++) {
                        Plan2 plan = new Plan2();
                        JSONObject planJson = plansJson.getJSONObject(i);

                        if (planJson.has("cname")) {
                            plan.setCname(planJson.getString("cname"));
                        }

                        if (planJson.has("duration")) {
                            plan.setDuration(planJson.getInt("duration"));
                        }

                        if (planJson.has("region")) {
                            plan.setRegion(planJson.getString("region"));
                        }

                        if (planJson.has("title")) {
                            plan.setTitle(planJson.getString("title"));
                        }

                        if (planJson.has("subtitle")) {
                            plan.setSubtitle(planJson.getString("subtitle"));
                        }

                        if (planJson.has("description")) {
                            plan.setDescription(planJson.getString("description"));
                        }

                        if (planJson.has("price")) {
                            plan.setPrice(planJson.getString("price"));
                        }

                        if (planJson.has("currency")) {
                            plan.setCurrency(planJson.getString("currency"));
                        }

                        if (planJson.has("recurrence_type")) {
                            plan.setRecurrence(planJson.getInt("recurrence_type") != 0);
                        }

                        plans.add(plan);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return plans;
    }

    /**
     * Reads the "channels" array the same way, one PaymentChannel per element, and keeps the
     * channels built before any parse error. "description" fills the summary, and the payment type
     * comes from the nested payment_actions object. org.json's getInt coerces numbers, so a price
     * of 9.99 is stored as 9.
     */
    public static ArrayList<PaymentChannel> parsePaymentChannels(String data) {
        ArrayList<PaymentChannel> paymentChannels = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("channels")) {
                    JSONArray channelsJson = json.getJSONArray("channels");

                    for (int i = 0; i < channelsJson.length(); i++) {
                        PaymentChannel paymentChannel = new PaymentChannel();
                        JSONObject channelJson = channelsJson.getJSONObject(i);

                        if (channelJson.has("id")) {
                            paymentChannel.setId(channelJson.getString("id"));
                        }

                        if (channelJson.has("payment_method")) {
                            paymentChannel.setPaymentMethod(channelJson.getString("payment_method"));
                        }

                        // the row's texts: the method's name and its line under it
                        if (channelJson.has("title")) {
                            paymentChannel.setTitle(channelJson.getString("title"));
                        }

                        if (channelJson.has("description")) {
                            paymentChannel.setSummary(channelJson.getString("description"));
                        }

                        if (channelJson.has("payment_actions")) {
                            JSONObject actionsJson = channelJson.getJSONObject("payment_actions");

                            if (actionsJson.has("type")) {
                                paymentChannel.setPaymentType(actionsJson.getString("type"));
                            }
                        }

                        if (channelJson.has("payment_method_code")) {
                            paymentChannel.setPaymentMethodCode(channelJson.getString("payment_method_code"));
                        }

                        if (channelJson.has("scheme")) {
                            paymentChannel.setScheme(channelJson.getString("scheme"));
                        }

                        if (channelJson.has("price")) {
                            paymentChannel.setPrice(channelJson.getInt("price"));
                        }

                        paymentChannels.add(paymentChannel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return paymentChannels;
    }

    /**
     * Fills paymentUrl and verifyUrl on the given channel from the "action" object and returns
     * that same object; with empty or malformed input the channel comes back unchanged, apart from
     * any URL set before the error.
     */
    public static PaymentChannel parsePaymentAction(String data, PaymentChannel paymentChannel) {

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("action")) {
                    JSONObject actionJson = json.getJSONObject("action");

                    if (actionJson.has("paymentUrl")) {
                        paymentChannel.setPaymentUrl(actionJson.getString("paymentUrl"));
                    }

                    if (actionJson.has("verifyUrl")) {
                        paymentChannel.setVerifyUrl(actionJson.getString("verifyUrl"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return paymentChannel;
    }

    /**
     * Reads the "settings" object. When blocking is true, only the blocking message is taken;
     * otherwise the first element of the top-level "plan" array supplies billing dates and flags.
     * If "blocking" is absent, the branch follows AccountSettings' default value.
     */
    public static AccountSettings parseSettings(String data) {

        AccountSettings settings = new AccountSettings();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("settings")) {
                    JSONObject settingsJson = json.getJSONObject("settings");

                    if (settingsJson.has("blocking")) {
                        settings.setBlocking(settingsJson.getBoolean("blocking"));
                    }

                    if (settings.isBlocking()) {
                        if (settingsJson.has("blocking_message")) {
                            settings.setBlockingMessage(settingsJson.getString("blocking_message"));
                        }
                    } else {
                        if (json.has("plan")) {
                            // An empty plan array makes getJSONObject(0) throw, which skips the
                            // manage_plan, cancel_plan and voucher_code reads below and leaves
                            // them at their defaults.
                            JSONObject planJson = json.getJSONArray("plan").getJSONObject(0);

                            if (planJson.has("recurring")) {
                                settings.setRecurring(planJson.getBoolean("recurring"));
                            }

                            if (planJson.has("nextBillOn")) {
                                settings.setNextBillOn(planJson.getLong("nextBillOn"));
                            }

                            if (planJson.has("expiredOn")) {
                                settings.setExpiredOn(planJson.getLong("expiredOn"));
                            }

                            if (planJson.has("now")) {
                                settings.setNow(planJson.getLong("now"));
                            }

                            if (planJson.has("ios")) {
                                settings.setIos(planJson.getBoolean("ios"));

                                // The cancel-plan message is kept only for plans with "ios":
                                // false; a missing "ios" key skips it as well.
                                if (!settings.isIos()) {
                                    if (settingsJson.has("cancel_plan_message")) {
                                        settings.setCancelPlanMessage(settingsJson.getString("cancel_plan_message"));
                                    }
                                }
                            }

                            if (planJson.has("expired")) {
                                settings.setExpired(planJson.getBoolean("expired"));
                            }
                        }
                    }

                    // Read in both the blocking and the non-blocking case.
                    if (settingsJson.has("manage_plan")) {
                        settings.setManagePlan(settingsJson.getBoolean("manage_plan"));
                    }

                    if (settingsJson.has("cancel_plan")) {
                        settings.setCancelPlan(settingsJson.getBoolean("cancel_plan"));
                    }

                    if (settingsJson.has("voucher_code")) {
                        settings.setVoucherCode(settingsJson.getBoolean("voucher_code"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return settings;
    }

    /**
     * Returns "Success" when result.success is true, the result message when it is false and a
     * message exists, and "" otherwise, including for empty or malformed input; a failure without
     * a message and unparseable data both give "".
     */
    public static String parseResultMessage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = JSONObjectInstrumentation.init(data);

                if (json.has("result")) {
                    JSONObject resultJson = json.getJSONObject("result");

                    if (resultJson.has("success")) {
                        return resultJson.getBoolean("success") ? "Success" : resultJson.has("message") ? resultJson.getString("message") : "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

}
