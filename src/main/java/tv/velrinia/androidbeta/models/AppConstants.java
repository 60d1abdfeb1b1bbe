/*
 * Holds mutable process-wide session and account values as public static fields that other classes
 * read and write directly. Nothing here synchronizes or persists them, so each new process starts
 * again from these initial values.
 */
package tv.velrinia.androidbeta.models;

import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;

/**
 * Process-wide session values, as read and written by their users. One field per value.
 */
public class AppConstants {

    /** The default video gateway; the stored qpEnv preference replaces it in vstbUrl. */
    public static final String defaultVstbUrl = "http://media-gateway.example/vstb/app";

    // Device and user session
    public static String deviceSignature = "";
    public static String accessToken = "";
    public static SignInStatus signInStatus;
    public static String deviceId = "";
    /**
     * Starts as the production environment name until something assigns another value.
     */
    public static String apiEnvironment = "prod";
    public static String qpEnvUrl = "http://media-platform.example/vstb/app";
    /**
     * Starts at defaultVstbUrl and keeps it until another value is assigned.
     */
    public static String vstbUrl = defaultVstbUrl;
    public static String country = "";
    public static String email = "";

    // Evergent account values
    public static String spAccountId = "";
    public static String sku = "";
    /**
     * This field and the other booleans without initializers start false until they are set.
     */
    public static boolean activated;
    public static String payeeType = "";
    public static boolean verified;
    public static String profileId = "";
    public static String accountStatus = "";
    public static String channelPartnerId = "";
    public static String registrationChannelPartnerId = "";
    public static String billingRef = "";
    public static String subscriptionName = "";
    public static String subscriptionType = "";
    public static String subscriptionDuration = "";
    public static boolean recurringSubscription;
    public static String subscriptionExpDateTime = "";
    public static String sessionToken = "";
    public static String countryOfRegistration = "";
    public static String countryOfLogin = "";
    public static String language = "eng";
    public static String hmac = "";
    public static String sessionExpiryTime = "";
    public static String travellingSession = "";
    /**
     * Unlike most of the strings here, this has no initializer and starts null, so readers must
     * handle null.
     */
    public static String catalogId;
}
