package com.ixletor.vstb.exposed.player.v4.info.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A minor error that was encountered during a playback session that didn't prevent the playback from occurring.
 */
public final class PlaybackMinorError {

    /**
     * A {@code JSONObject} contains all the encapsulated data.
     */
    private final JSONObject errorJson;

    /**
     * Package-level entry point used by the builder; the byte argument is not used.
     */
    PlaybackMinorError(JSONObject json, byte ignored) {
        // The byte argument only separates this builder entry from the private constructor.
        this(json);
    }

    /**
     * Creates a new instance of {@code PlaybackMinorError}.
     */
    private PlaybackMinorError(JSONObject json) {
        // The builder's JSON object is stored without copying, so setters called on that builder
        // after build() change this error.
        this.errorJson = json;
    }

    /**
     * Gets the domain that the minor error occurred in.
     * 
     * @return The domain that the minor error occurred in.
     */
    public final String getDomain() {
        // optString returns an empty string for a missing key, so the string getters never return
        // null.
        return this.errorJson.optString("domain");
    }

    /**
     * Gets the sub-domain that the minor error occurred in.
     * 
     * @return The sub-domain that the minor error occurred in.
     */
    public final String getSubDomain() {
        return this.errorJson.optString("subdomain");
    }

    /**
     * Gets the time that the minor error occurred.
     * 
     * @return The time that the minor error occurred.  This value is in milliseconds.
     */
    public final long getTimestamp() {
        // Returns 0 when unset, which formats as the epoch instant.
        return this.errorJson.optLong("timestamp");
    }

    /**
     * A helper method that converts the timestamp returned by {@link #getTimestamp()} into a time string format.
     * <br>
     * Note, this will not return a complete date.  It will only return the time in the format "HH:mm:ss.SSS".
     * 
     * @return A time string format of the timestamp.  For example, if the time was 6:34am, it would return "06:34:00.000".
     */
    public final String getTimestampString() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Uses the default
        // time zone; with UTC, a timestamp of 0 gives "00:00:00.000".
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(getTimestamp()));
    }

    /**
     * Gets the last variant that we were playing when the minor error occurred.
     * 
     * @return The last variant that we were playing (in bit rate) when the minor error occurred.
     */
    public final String getVariantBitrate() {
        // The builder stores an int; optString renders it as text, so 800000 becomes "800000".
        return this.errorJson.optString("variant");
    }

    /**
     * Gets the description of the minor error.
     * 
     * @return The description of the minor error.
     */
    public final String getErrorDescription() {
        return this.errorJson.optString("description");
    }

    /**
     * Gets the connection type that was affected by the minor error.
     *
     * @return The connection type that was affected by the minor error.
     *
     */
    public final String getConnectionType() {
        return this.errorJson.optString("connectionType");
    }

    /**
     * Gets the HTTP status code that was affected by the minor error.
     *
     * @return The HTTP status code that was affected by the minor error or 0 if none was set.
     *
     */
    public final int getHttpStatusCode() {
        // Returns 0 when the value is missing or not numeric.
        return this.errorJson.optInt("httpStatusCode");
    }

    /**
     * Gets the failed URL associated with the minor error.
     *
     * @return The failed URL or an empty string if none was set.
     *
     */
    public final String getFailedUrl() {
        return this.errorJson.optString("failedUrl");
    }

    /**
     * Gets the extended attributes stored in the minor error.
     * 
     * @return The extended attributes {@code JSONObject}, or {@code null} if none were set.
     */
    public final JSONObject getAttributes() {
        // Returns null when the key is absent or not a JSON object.
        return this.errorJson.optJSONObject("extAttributes");
    }

    @Override
    public final String toString() {
        // Locale.US fixes number formatting for %d. Lines are joined with \n, with none after the
        // last.
        return String.format(Locale.US, "     Time: %s\n", getTimestampString()) +
                String.format(Locale.US, "   Domain: %s\n", getDomain()) +
                String.format(Locale.US, "SubDomain: %s\n", getSubDomain()) +
                String.format(Locale.US, "  Variant: %s\n", getVariantBitrate()) +
                String.format(Locale.US, "  Network: %s\n", getConnectionType()) + 
                String.format(Locale.US, "     HTTP: %d\n", getHttpStatusCode()) + 
                String.format(Locale.US, "      Url: %s\n", getFailedUrl()) +
                String.format(Locale.US, "     Desc: %s", getErrorDescription());
    }

    static class ConstructorAccessTag {
    }
}
