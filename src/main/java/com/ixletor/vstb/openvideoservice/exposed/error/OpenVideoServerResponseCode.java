/*
 * Names the status values the server returns, and getOVResponseCode turns a raw status into one of
 * these twelve constants by a linear scan. 401 and 519 come back in the same field as the small
 * protocol codes.
 */
package com.ixletor.vstb.openvideoservice.exposed.error;

/**
 * Status codes an OpenVideo server puts in the "status" field of its responses.
 */
public enum OpenVideoServerResponseCode {
    /**
     * This is also the fallback of getOVResponseCode, so a status of 42 and a status of -1 both
     * map here.
     */
    QPOV_RESPONSE_UNKNOWN(-1, "Unknown server response"),
    QPOV_RESPONSE_SUCCESS(0, "Success"),
    QPOV_RESPONSE_FAILURE(1, "Failure"),
    QPOV_RESPONSE_NO_DATA(2, "No data"),
    /**
     * VersionCheckRequest checks statuses 3, 4 and 6 to read upgrade information from a failed
     * check.
     */
    QPOV_RESPONSE_NO_PRIVILEGES(3, "No privileges"),
    QPOV_RESPONSE_AUTHENTICATION_ERROR(4, "Authentication error"),
    QPOV_RESPONSE_AUTHENTICATION_TOKEN_MISMATCH(5, "Authentication token mismatch"),
    QPOV_RESPONSE_SERVICE_TERMINATED(6, "Service terminated"),
    QPOV_RESPONSE_DEVICE_NOT_SUPPORTED(7, "Device not supported"),
    QPOV_RESPONSE_DRM_CONTENT_UNAVAILABLE(8, "DRM content unavailable"),
    QPOV_RESPONSE_UNAUTHORIZED(401, "Unauthorized"),
    QPOV_RESPONSE_DRM_PET_INVALID_TOKEN(519, "DRM token invalid");

    private final int mValue;
    private final String mDescription;

    OpenVideoServerResponseCode(int value, String description) {
        mValue = value;
        mDescription = description;
    }

    public int getValue() {
        return mValue;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * @return the code with the given value, or QPOV_RESPONSE_UNKNOWN when no code has it
     */
    public static OpenVideoServerResponseCode getOVResponseCode(int value) {
        for (OpenVideoServerResponseCode code : values()) {
            if (code.mValue == value) {
                return code;
            }
        }
        return QPOV_RESPONSE_UNKNOWN;
    }
}
