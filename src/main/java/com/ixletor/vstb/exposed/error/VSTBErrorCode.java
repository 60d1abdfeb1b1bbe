package com.ixletor.vstb.exposed.error;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Error codes specific to the VSTB library
 *
 */
public enum VSTBErrorCode implements ErrorInfo.GenericBuilder.ErrorCode {
    /** Unknown or unspecified error */
    GENERAL_UNKNOWN_ERROR(1001),
    /** Invalid parameter exception */
    GENERAL_INVALID_PARAM_ERROR(1002),
    /** Network Error (network connection problem or timeout) */
    GENERAL_NETWORK_ERROR(1003),
    /** The device does not support some required capability */
    GENERAL_DEVICE_NOT_SUPPORTED(1004),
    /** The device is not secure */
    GENERAL_DEVICE_NOT_SECURE(1005),
    /** Device time is not trusted */
    GENERAL_DEVICE_TIME_NOT_TRUSTED(1006),
    /** The operation is not allowed during a certain state */
    GENERAL_NOT_ALLOWED(1007),
    /** An invalid state was detected */
    GENERAL_INVALID_STATE(1008),
    /** The device has internal problems such as OS or communications errors */
    GENERAL_DEVICE_INTERNAL_OS_ERROR(1009),
    
    /** The server rejected the requested action */
    SERVER_ACTION_FAILED(1100),
    /** The server aborted the requested action */
    SERVER_ACTION_ABORTED(1101),

    /** The library is in an invalid state for the requested action */
    LIBRARY_INVALID_STATE(1201),
    /** The library failed to migrate between versions */
    LIBRARY_MIGRATION_FAILED(1202),
    /** An upgrade is required */
    LIBRARY_UPGRADE_REQUIRED(1203),
    /** Library is expired **/
    LIBRARY_APPLICATION_EXPIRED(1204),
    /** User and Device association information is inconsistent (device claimed by other) */
    LIBRARY_INVALID_ASSOCIATION(1205),
    /** Application configuration information is inconsistent (for instance, an unknown server key) */
    LIBRARY_INVALID_CONFIGURATION(1206),
    /** Login failed */
    LIBRARY_LOGIN_FAILED(1207),
    /** No heartbeat received for device associated to the user */
    LIBRARY_DEVICE_SESSION_STALE(1208),
    
    /** Invalid authentication or subscription status */
    MEDIA_AUTHORIZATION_FAILED(1401), 
    /** Couldn't find the requested content */
    MEDIA_NOT_FOUND(1402),
    /** The content doesn't exist in the expected media description */
    MEDIA_INVALID(1403),
    /** The media format is not supported */
    MEDIA_FORMAT_NOT_SUPPORTED(1404),       
    /** The DRM is not supported */
    MEDIA_DRM_NOT_SUPPORTED(1405),   
    /** The DRM license is invalid */
    MEDIA_DRM_LICENSE_INVALID(1421),    
    /** The DRM license is missing */
    MEDIA_DRM_LICENSE_MISSING(1422),
    /** Device time is earlier than the current date and time (license is not valid yet) */
    MEDIA_DRM_LICENSE_IN_FUTURE_TIME(1423),
    /** Device time is later than the current date and time (license has already expired)*/
    MEDIA_DRM_LICENSE_EXPIRED(1424),
    
    /** Unknown player error */
    PLAYER_UNKNOWN_ERROR(1501),
    /** Timeout from player */
    PLAYER_TIMEOUT(1502),
    /** The current network quality is too low for the player */
    PLAYER_NETWORK_QUALITY_FAILURE(1503),
    /** The maximum number of players has been reached */
    PLAYER_MAX_PLAYER_COUNT_REACHED(1504),
    /** Unrecognized stream association */
    PLAYER_INVALID_ASSOCIATION(1505),
    /** Insufficient internal resources to play the stream */
    PLAYER_RESOURCES_UNAVAILABLE(1506),
    /** Current configuration only allows playback on WiFi */
    PLAYER_POLICY_VIOLATION_CELLULAR(1551),
    /** Current configuration only allows playback on Cellular */
    PLAYER_POLICY_VIOLATION_WIFI(1552),
    /** Current configuration only prevents playback on external output */
    PLAYER_POLICY_VIOLATION_OUTPUT(1553),
    /** Current configuration only prevents playback on external output due to the output type*/
    PLAYER_EXTERNAL_VIOLATION(1554),
    /** Picture in picture not supported by the hardware */
    PLAYER_PIP_NOT_SUPPORTED(1560),
    /** Picture in picture unknown error */
    PLAYER_PIP_UNKNOWN_ERROR(1561),

    /** Unknown download manager error */
    DOWNLOAD_UNKNOWN_ERROR(1601),
    /** There is not enough space on disk */
    DOWNLOAD_INSUFFICIENT_SPACE(1602),
    /** An attempt was made to queue an item that has already been queued */
    DOWNLOAD_ITEM_ALREADY_QUEUED(1603),
    /** An attempt was made to download an item that has already been downloaded */
    DOWNLOAD_ITEM_ALREADY_DOWNLOADED(1604),
    /** Download Manager is in an invalid state for this operation */
    DOWNLOAD_INVALID_STATE(1605),
    
    /** Plugin initialization failure */
    PLUGIN_INITIALIZATION_FAILURE(9001),
    /** Plugin is not found */
    PLUGIN_NOT_FOUND(9002);
    
    /** Domain used for this enum */
    public static final String DOMAIN = "com.ixletor.vstb.core";
    
    /**
     * Maps each numeric code back to its constant. Codes are grouped by hundreds: 1000s general,
     * 1100s server, 1200s library, 1400s media, 1500s player, 1600s download, 9000s plugin.
     */
    private static final Map<Integer, VSTBErrorCode> codeLookup;
    /**
     * Numeric value reported through getErrorCode and used as the lookup key.
     */
    private final int errorCode;
    static {
        // Filled in the static block because enum constants are built before static fields. The
        // map cannot be filled from the constructor.
        codeLookup = new HashMap<Integer, VSTBErrorCode>();
        VSTBErrorCode[] values = VSTBErrorCode.values();
        for (VSTBErrorCode code : values) {
                // Each code must be unique. A duplicate would overwrite the earlier constant, and
                // lookups would return only the later one.
                codeLookup.put(code.errorCode, code);
        }
    }
    
    /**
     * Enum constructors are implicitly private. The code is fixed per constant.
     */
    private VSTBErrorCode(int code) {
        this.errorCode = code;
    }
    @Override
    public final int getErrorCode() {
        // Final, so constants cannot override the code they report.
        return this.errorCode;
    }
    /**
     * @return The domain to use as VSTBErrorCode.DOMAIN
     */
    @Override
    public final String getDomain() {
        // Must stay equal to DOMAIN and to the domain checked in get. Errors created with this
        // enum would otherwise fail to map back.
        return "com.ixletor.vstb.core";
    }
    
    /**
     * Gets a {@link VSTBErrorCode} from an {@link ErrorInfo} object
     * @param errorInfo the error to look up
     * @return The {@link VSTBErrorCode} or null if none could be found
     */
    public static VSTBErrorCode get(ErrorInfo errorInfo) {
        // Returns null for a null error or one from another domain. Equal numbers from other
        // domains are never matched.
        if (errorInfo == null || !"com.ixletor.vstb.core".equals(errorInfo.getDomain())) {
            return null;
        }
        
        // Returns null when the code is not one of the constants above.
        return codeLookup.get(errorInfo.getErrorCode());        
    }

}
