package com.ixletor.vstb.plugin.license.modular;

import java.util.Map;
import java.util.TreeMap;

/**
 * Status names that the modular license proxy can report, each with its numeric status code.
 * The names can be converted into their codes through {@link #getCodeByName(String)}.
 */
public final class ModularLicenseProxyStatusCode {
    // Describes when a key cannot be retrieved.
    protected static final String KEY_RETRIEVAL_ERROR = "KeyRetrievalError";
    /**
     * Each name here must equal the proxy's "code" text exactly. The parser looks that text up to
     * get the numeric status.
     */
    protected static final int STATUS_KEY_RETRIEVAL_ERROR = 90010;

    // Describes when the server have an error.
    protected static final String SERVER_ERROR = "ServerError";
    protected static final int STATUS_SERVER_ERROR = 90011;

    // Describes when a parameter is missing.
    protected static final String MISSING_PARAMETER_ERROR = "MissingParameterError";
    protected static final int STATUS_MISSING_PARAMETER_ERROR = 90020;

    // Describes when an header is missing.
    protected static final String MISSING_HEADER_ERROR = "MissingHeaderError";
    protected static final int STATUS_MISSING_HEADER_ERROR = 90021;

    // Describes when a license cannot be acquired.
    protected static final String LICENSE_ACQUISITION_ERROR = "LicenseAcquisitionError";
    protected static final int STATUS_LICENSE_ACQUISITION_ERROR = 90030;

    // Describes when the KID is invalid.
    protected static final String INVALID_KID_ERROR = "InvalidKidError";
    protected static final int STATUS_INVALID_KID_ERROR = 90031;

    // Describes when the version number is invalid.
    protected static final String INVALID_VERSION_NUMBER_ERROR = "InvalidVersionNumberError";
    protected static final int STATUS_INVALID_VERSION_NUMBER_ERROR = 90032;

    // Describes when the requested service is not supported.
    protected static final String SERVICE_NOT_SUPPORTED_ERROR = "ServiceNotSupportedError";
    protected static final int STATUS_SERVICE_NOT_SUPPORTED_ERROR = 90033;

    // Describes when the license challenge is missing.
    protected static final String MISSING_LICENSE_CHALLENGE_ERROR = "MissingLicenseChallengeError";
    protected static final int STATUS_MISSING_LICENSE_CHALLENGE_ERROR = 90034;

    // Describes when the custom data is bad.
    protected static final String BAD_CUSTOM_DATA_ERROR = "BadCustomDataError";
    protected static final int STATUS_BAD_CUSTOM_DATA_ERROR = 90035;

    // Describes when the PToken is invalid.
    protected static final String INVALID_P_TOKEN_ERROR = "InvalidPTokenError";
    protected static final int STATUS_INVALID_P_TOKEN_ERROR = 90036;

    // Describes when the license challenge is invalid.
    protected static final String INVALID_LICENSE_CHALLENGE_ERROR = "InvalidLicenseChallengeError";
    protected static final int STATUS_INVALID_LICENSE_CHALLENGE_ERROR = 90037;

    // Map to easily retrieve the matching response values
    protected static final Map<String, Integer> ERRORS_MAP = new TreeMap<>();

    static {
        // Add entries into the error map.
        ERRORS_MAP.put(KEY_RETRIEVAL_ERROR, STATUS_KEY_RETRIEVAL_ERROR);
        // TreeMap keeps its keys sorted by name, so the order of these puts does not matter. A
        // name put twice keeps only the last code.
        ERRORS_MAP.put(SERVER_ERROR, STATUS_SERVER_ERROR);
        ERRORS_MAP.put(MISSING_PARAMETER_ERROR, STATUS_MISSING_PARAMETER_ERROR);
        ERRORS_MAP.put(MISSING_HEADER_ERROR, STATUS_MISSING_HEADER_ERROR);
        ERRORS_MAP.put(LICENSE_ACQUISITION_ERROR, STATUS_LICENSE_ACQUISITION_ERROR);
        ERRORS_MAP.put(INVALID_KID_ERROR, STATUS_INVALID_KID_ERROR);
        ERRORS_MAP.put(INVALID_VERSION_NUMBER_ERROR, STATUS_INVALID_VERSION_NUMBER_ERROR);
        ERRORS_MAP.put(SERVICE_NOT_SUPPORTED_ERROR, STATUS_SERVICE_NOT_SUPPORTED_ERROR);
        ERRORS_MAP.put(MISSING_LICENSE_CHALLENGE_ERROR, STATUS_MISSING_LICENSE_CHALLENGE_ERROR);
        ERRORS_MAP.put(BAD_CUSTOM_DATA_ERROR, STATUS_BAD_CUSTOM_DATA_ERROR);
        ERRORS_MAP.put(INVALID_P_TOKEN_ERROR, STATUS_INVALID_P_TOKEN_ERROR);
        ERRORS_MAP.put(INVALID_LICENSE_CHALLENGE_ERROR, STATUS_INVALID_LICENSE_CHALLENGE_ERROR);
    }

    /**
     * Holds only constants and a static lookup, so it is never instantiated.
     */
    private ModularLicenseProxyStatusCode() {
        // Do Nothing
    }

    /**
     * Retrieve a status code based on a status name.
     *
     * @param name the name to retrieve the code
     * @return the code, or null if not found.
     */
    public static Integer getCodeByName(final String name) {
        // The null guard is needed because TreeMap.get throws NullPointerException on a null key
        // when keys use natural ordering. An unrecognised name also returns null rather than a
        // default code.
        return name == null ? null : ERRORS_MAP.get(name);

    }
}
