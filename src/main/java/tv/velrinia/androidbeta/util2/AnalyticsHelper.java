/*
 * Central analytics front end. initialize sets up New Relic and a Segment singleton, makes Krux
 * and Kahuna calls, and stores the application context that identifyUser and trackEvent reuse, so
 * it must run first. identifyUser sends account and device traits to Segment, and resetIdentity
 * returns to an anonymous device identity. trackEvent forwards each event to both Segment and
 * Krux, and trackPlaybackStart records a New Relic playback event.
 */
package tv.velrinia.androidbeta.util2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.NewRelic;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.receiver.KahunaPushNotificationReceiver;

public class AnalyticsHelper {

    public static boolean debugEnabled = false;
    public static boolean trackingEnabled = true;
    public static boolean identified = false;
    public static String lastEventName;
    public static String sku, payee, country, price;
    public static String userId;
    /** The page, row and entry point of the current screen, as the screens set them for events. */
    public static String currentPage = "", lastPage = "", discoverSection, sourceId, rowName, entryPoint;
    /** The isTrackEvent values of trackEvent: page loads are screen calls, actions are track calls. */
    public static final boolean pageEvents = false, actionEvents = true;
    public static Bundle sessionProperties;

    /**
     * Kept from initialize so later static calls need no context; resetIdentity takes its own
     * context instead.
     */
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context;
        com.krux.androidsdk.aggregator.a_2.a(context, AppConfig.kruxAppId, new KruxNoOpListener(), true);
        NewRelic.withApplicationToken(AppConfig.newRelicToken).start(context);
        Analytics analytics = new Analytics.Builder(context, AppConfig.segmentWriteKey)
                .build();
        Analytics.setSingletonInstance(analytics);
        com.kahuna.sdk.l.e().c();
        com.kahuna.sdk.l.e().d();
        com.kahuna.sdk.l.e().a(KahunaPushNotificationReceiver.class);
    }

    /**
     * Nothing is sent while AppConfig.analyticsDisabled is set. A missing cached email is filled
     * from the basic sign-in profile, then from its Facebook profile if that is empty; an email
     * found this way is stored in AppConstants.email for later calls.
     */
    public static void identifyUser(String screenDimensions, String deviceType) {
        if (!AppConfig.analyticsDisabled) {
            if (TextUtils.isEmpty(AppConstants.email) && AppConstants.signInStatus.getBasic() != null) {
                String emailAddress = AppConstants.signInStatus.getBasic().getEmail();
                if (TextUtils.isEmpty(emailAddress) && AppConstants.signInStatus.getBasic().getFacebook() != null) {
                    emailAddress = AppConstants.signInStatus.getBasic().getFacebook().getEmail();
                }
                if (!TextUtils.isEmpty(emailAddress)) {
                    AppConstants.email = emailAddress;
                }
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            String endDateStr = "";
            if (!TextUtils.isEmpty(AppConstants.subscriptionExpDateTime)) {
                // The expiry text is parsed as epoch milliseconds and formatted in local time with
                // a numeric zone offset; non-numeric text throws NumberFormatException out of this
                // method.
                Date endDate = new Date(Long.parseLong(AppConstants.subscriptionExpDateTime));
                endDateStr = sdf.format(endDate);
            }
            com.segment.analytics.Traits userTrait = new Traits()
                    .putEmail(AppConstants.email).putUsername(AppConstants.spAccountId)
                    .putValue("device_type", deviceType).putValue("os_platform", "Android").putValue("os_version", Build.VERSION.RELEASE)
                    .putValue("deviceId", AppConstants.deviceId).putValue("screen_dimensions", screenDimensions)
                    .putValue("app_version", "Pre Beta 1.69").putValue("anonymousId", AppConstants.deviceId)
                    .putValue("evid", AppConstants.spAccountId).putValue("username", AppConstants.email).putValue("email", AppConstants.email)
                    .putValue("country", AppConstants.country).putValue("sku", AppConstants.sku).putValue("payee", AppConstants.payeeType)
                    .putValue("duration", AppConstants.subscriptionDuration).putValue("endDate", endDateStr).putValue("autoRenew", AppConstants.recurringSubscription ? "True" : "False")
                    .putValue("account_status", AppConstants.accountStatus);
            AppUtils.removeNullEntries(userTrait);
            // spAccountId serves as the Segment user id and is also sent as evid; deviceId doubles
            // as anonymousId.
            Analytics.with(appContext).identify(AppConstants.spAccountId, userTrait, null);
        }
    }

    /**
     * Segment's reset clears the stored identity. The identify with a null user id then attaches
     * only the device id as anonymousId.
     */
    public static void resetIdentity(Context context) {
        Analytics.with(context).reset();
        Traits deviceTrait = new Traits().putValue("anonymousId", AppConstants.deviceId);
        Analytics.with(context).identify(null, deviceTrait, null);
    }

    /**
     * A null event is ignored. Every value in the params Bundle must be a String, or the cast
     * throws ClassCastException. The event name is added both to the Segment properties and to the
     * Bundle handed to Krux.
     */
    public static void trackEvent(AnalyticsEvent event, boolean isTrackEvent) {
        if (event != null) {
            Bundle properties = event.getParams();
            Properties segProperties = new Properties();
            Set<String> keys = properties.keySet();
            for (String key : keys) {
                String value = (String) properties.get(key);
                segProperties.putValue(key, value);
            }
            //~~ add event name to properties ~~
            segProperties.putValue("name", event.getName());
            //~~ add event name to the bundle for Krux ~~
            properties.putString("name", event.getName());

            if (!TextUtils.isEmpty(AppConstants.spAccountId)) {
                // sessionProperties is built here only while it is null and an account id exists,
                // then reused. Until then, screen events pass a null session Bundle to Krux.
                if (sessionProperties == null) {
                    sessionProperties = new Bundle();
                    sessionProperties.putString("user_id", AppConstants.spAccountId);
                    sessionProperties.putString("country", AppConstants.country);
                    sessionProperties.putString("sku", AppConstants.sku);
                    sessionProperties.putString("payee", AppConstants.payeeType);
                    sessionProperties.putString("account_status", AppConstants.accountStatus);
                    sessionProperties.putBoolean("autoRenew", AppConstants.recurringSubscription);
                    sessionProperties.putString("duration", AppConstants.subscriptionDuration);
                }
                segProperties.putValue("evid", AppConstants.spAccountId);
            }
            // actionEvents (true) goes through Segment track with the event Bundle alone.
            // pageEvents (false) goes through Segment screen with an empty category, plus the
            // session Bundle for Krux.
            if (isTrackEvent) {
                Analytics.with(appContext).track(event.getName(), segProperties);
                com.krux.androidsdk.aggregator.a_2.a(event.getName(), properties);
            } else {
                Analytics.with(appContext).screen("", event.getName(), segProperties);
                com.krux.androidsdk.aggregator.a_2.a(event.getName(), properties, sessionProperties);
            }
            // App resume and background taps are excluded, so lastEventName keeps the event
            // recorded before the app went to the background or resumed.
            if (!event.getName().equals("button_tap_appresume") && !event.getName().equals("button_tap_appbackgrounded")) {
                lastEventName = event.getName();
            }
            if (debugEnabled) {
                Log.d("AnalyticsHelper", event.toString());
            }
        }
    }

    public static void trackPlaybackStart(String contentId, int errorCode) {
        Map<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("Type", "SVOD");
        eventAttributes.put("ContentId", contentId);
        // The Delay is measured in seconds; for example, a stamp set 2500 ms earlier gives 2.5.
        double timeDelta = (System.currentTimeMillis() - AppConfig.playbackStartTime) / 1000.0;
        eventAttributes.put("Delay", timeDelta);
        // A negative errorCode means success and also records the PlaybackStartTime metric. Zero
        // or any positive code is a failure, recorded with that code and no metric.
        if (errorCode < 0) {
            eventAttributes.put("Status", "success");
            NewRelic.recordMetric("PlaybackStartTime", "Playback", timeDelta);
        } else {
            eventAttributes.put("ErrorCode", errorCode);
            eventAttributes.put("Status", "failure");
        }
        eventAttributes.put("VSTBUrl", AppConstants.vstbUrl);
        Log.e("AnalyticsHelper", "TimeDelay: " + timeDelta);
        NewRelic.recordEvent("Playback", eventAttributes);
    }
}
