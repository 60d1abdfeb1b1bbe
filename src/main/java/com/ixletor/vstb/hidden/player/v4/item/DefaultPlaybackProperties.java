/*
 * Holds the per-item playback settings a media player reads through MediaPlaybackProperties: start
 * position, buffer thresholds and timeouts, bitrate bounds, output policies, metadata tag names,
 * control and caption flags, and ad data. An instance is filled in one of three ways: reset()
 * defaults that take timeouts and the external-output policy from the library configuration, a
 * getter-by-getter copy of another MediaPlaybackProperties, or a JSON object read with per-key
 * fallbacks. toJSONObject writes the same keys the JSON constructor reads, each built by decode
 * from the shared byte table, so both directions must pass identical decode arguments. Two setters
 * normalise input (a zero max bitrate, a null tag list) in ways the constructors do not.
 */
package com.ixletor.vstb.hidden.player.v4.item;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPlaybackProperties implements MediaPlaybackProperties {

    private long initialPlaybackTime;
    /**
     * Buffer durations and timeouts are milliseconds, as reset() treats 15000 as 15 seconds.
     */
    private long initialRequiredBufferDuration;
    private long initialBufferTimeout;
    private long requiredBufferDuration;
    private long bufferingTimeout;
    private int minBitrate;
    /**
     * Integer.MAX_VALUE stands for no upper bound; setMaxBitrate maps 0 to it.
     */
    private int maxBitrate;
    /**
     * reset() always sets this to either DISALLOW alone or both ALLOW_EXTERNAL_* policies,
     * depending on the runtime configuration.
     */
    private EnumSet<PlaybackOutputPolicy> outputPolicies;
    private List<String> customMetaDataTagNames;
    private boolean playbackControlsAllowed;
    private boolean closedCaptionsAllowed;
    private List<CuePoint> adCuePoints;
    private JSONObject adAttributes;

    public DefaultPlaybackProperties() {
        this.reset();
    }

    /**
     * Assigns each getter's result directly, without passing through the setters, so
     * setMaxBitrate's 0 mapping and setCustomMetaDataTagNames' null handling are not applied here.
     */
    public DefaultPlaybackProperties(MediaPlaybackProperties value) {
        initialPlaybackTime = value.getInitialPlaybackTime();
        initialRequiredBufferDuration = value.getInitialRequiredBufferDuration();
        initialBufferTimeout = value.getInitialBufferTimeout();
        requiredBufferDuration = value.getRequiredBufferDuration();
        bufferingTimeout = value.getBufferingTimeout();
        minBitrate = value.getMinBitrate();
        maxBitrate = value.getMaxBitrate();
        outputPolicies = value.getOutputPolicies();
        customMetaDataTagNames = value.getCustomMetaDataTagNames();
        playbackControlsAllowed = value.getPlaybackControlsAllowed();
        closedCaptionsAllowed = value.getClosedCaptionsAllowed();
        adCuePoints = value.getAdCuePoints();
        adAttributes = value.getAdAttributes();
    }

    /**
     * Keys absent from the JSON fall back to the literal defaults given to each opt call, which
     * are the same values reset() uses apart from the two timeouts.
     */
    public DefaultPlaybackProperties(JSONObject value) {
        // start by setting this object to equivalent to reset()
        this.reset();

        // deserialize, overriding the above if necessary
        initialPlaybackTime = value.optLong(decode((byte) encodedStrings[181], (byte) encodedStrings[8], 170), 0);
        // A missing key yields 5000, matching reset(); the decode arguments here must stay
        // identical to the matching putOpt in toJSONObject or the round trip loses the value.
        initialRequiredBufferDuration = value.optLong(decode((byte) encodedStrings[80], (byte) encodedStrings[8],
                (short) (encodedStrings[8] | 0x54)), 5000);
        initialBufferTimeout = value.optLong(decode((byte) (encodedStrings[181] - 1), (byte) encodedStrings[8],
                (short) encodedStrings[181]), 15000);
        requiredBufferDuration = value.optLong(decode((byte) (encodedStrings[86] + 1), (byte) encodedStrings[14],
                (short) encodedStrings[14]), 5000);
        bufferingTimeout = value.optLong(decode((byte) -encodedStrings[11], (byte) -encodedStrings[225], 295), 10000);
        minBitrate = value.optInt(decode((short) 37, (byte) encodedStrings[32], 58), 0);
        // Unlike setMaxBitrate, a stored 0 is kept as 0 here rather than mapped to
        // Integer.MAX_VALUE.
        maxBitrate = value.optInt(decode((short) 37, (byte) encodedStrings[32], (short) (encodedStrings[223] - 1)),
                Integer.MAX_VALUE);

        JSONArray outputPoliciesRef = value.optJSONArray(decode((byte) -encodedStrings[130], (byte) encodedStrings[51],
                (short) (encodedStrings[51] | 0x130)));
        // An absent array keeps the policies reset() chose; if conversion throws, the assignment
        // never happens, so the reset() value also survives and only a warning is logged.
        if (outputPoliciesRef != null)
            try {
                outputPolicies = SafeJSONObject.convertJsonArrayToEnumSet(outputPoliciesRef,
                        PlaybackOutputPolicy.class);
            } catch (JSONException e) {
                CoreManager.aLog().w(decode((byte) encodedStrings[149], (byte) (encodedStrings[149] | 0x27),
                        (short) ((byte) (encodedStrings[149] | 0x27) << 2)) + e);
            }

        JSONArray customMetaDataTagNamesRef = value.optJSONArray(decode((byte) (encodedStrings[131] - 1),
                (byte) encodedStrings[87], 76));
        if (customMetaDataTagNamesRef != null)
            try {
                customMetaDataTagNames = SafeJSONObject.convertJsonArrayToListString(customMetaDataTagNamesRef);
            } catch (JSONException e) {
                // The offset comes from the static field key, so changing key changes this warning
                // text.
                CoreManager.aLog().w(decode((byte) encodedStrings[14], (byte) (encodedStrings[14] | 0x2f),
                        (short) (key + 1)) + e);
            }

        // Both flags default to true when their keys are missing.
        playbackControlsAllowed = value.optBoolean(decode((byte) encodedStrings[86], (byte) encodedStrings[157], 148),
                true);
        closedCaptionsAllowed = value.optBoolean(decode((byte) encodedStrings[21], (byte) encodedStrings[87], 121),
                true);
        // optJSONObject gives null for a missing or non-object value, replacing reset()'s empty
        // object; toJSONObject then omits the key because putOpt skips null values.
        adAttributes = value.optJSONObject(decode((byte) encodedStrings[252], (byte) encodedStrings[207],
                (short) (encodedStrings[214] - 1)));
    }

    @Override
    public boolean getPlaybackControlsAllowed() {
        return playbackControlsAllowed;
    }

    public void setPlaybackControlsAllowed(boolean value) {
        playbackControlsAllowed = value;
    }

    @Override
    public boolean getClosedCaptionsAllowed() {
        return closedCaptionsAllowed;
    }

    public void setClosedCaptionsAllowed(boolean value) {
        closedCaptionsAllowed = value;
    }

    @Override
    public List<CuePoint> getAdCuePoints() {
        return adCuePoints;
    }

    public void setAdCuePoints(List<CuePoint> value) {
        adCuePoints = value;
    }

    @Override
    public JSONObject getAdAttributes() {
        return adAttributes;
    }

    public void setAdAttributes(JSONObject value) {
        adAttributes = value;
    }

    @Override
    public long getInitialPlaybackTime() {
        return initialPlaybackTime;
    }

    public void setInitialPlaybackTime(long value) {
        initialPlaybackTime = value;
    }

    @Override
    public long getInitialRequiredBufferDuration() {
        return initialRequiredBufferDuration;
    }

    public void setInitialRequiredBufferDuration(long value) {
        initialRequiredBufferDuration = value;
    }

    @Override
    public long getInitialBufferTimeout() {
        return initialBufferTimeout;
    }

    public void setInitialBufferTimeout(long value) {
        initialBufferTimeout = value;
    }

    @Override
    public long getRequiredBufferDuration() {
        return requiredBufferDuration;
    }

    public void setRequiredBufferDuration(long value) {
        requiredBufferDuration = value;
    }

    @Override
    public long getBufferingTimeout() {
        return bufferingTimeout;
    }

    public void setBufferTimeout(long value) {
        bufferingTimeout = value;
    }

    @Override
    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int value) {
        minBitrate = value;
    }

    @Override
    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int value) {
        // A caller passing 0 means no cap, e.g. setMaxBitrate(0) stores 2147483647, while
        // setMaxBitrate(800000) stores 800000 unchanged.
        maxBitrate = value == 0 ? Integer.MAX_VALUE : value;
    }

    @Override
    public List<String> getCustomMetaDataTagNames() {
        return customMetaDataTagNames;
    }

    public void setCustomMetaDataTagNames(List<String> value) {
        // Null becomes an empty list so toJSONObject can call toArray on it without failing.
        customMetaDataTagNames = (value == null ? Collections.<String>emptyList() : value);
    }

    @Override
    public EnumSet<PlaybackOutputPolicy> getOutputPolicies() {
        return outputPolicies;
    }

    public void setOutputPolicies(EnumSet<PlaybackOutputPolicy> value) {
        outputPolicies = value;
    }

    /**
     * Restores every field to its default; ad cue points become an empty list and ad attributes a
     * new empty JSON object. The two timeouts and the output policy depend on LibraryManager's
     * configuration, so the result can differ between calls if that configuration changes.
     */
    public void reset() {
        Long networkConnectionTimeoutMs, networkRequestTimeoutMs;
        boolean playbackBlockExternal;

        initialPlaybackTime = 0;
        initialRequiredBufferDuration = 5000;
        requiredBufferDuration = 5000;
        minBitrate = 0;
        maxBitrate = Integer.MAX_VALUE;
        customMetaDataTagNames = Collections.emptyList();
        playbackControlsAllowed = true;
        closedCaptionsAllowed = true;
        adCuePoints = Collections.emptyList();
        adAttributes = new JSONObject();

        // When no configuration is available, a warning naming the LibraryConfiguration class is
        // logged and the timeouts and external-output flag use their fallbacks.
        LibraryConfiguration libConfig = LibraryManager.getInstance().getConfiguration();

        if (libConfig != null) {
            // These startup values may be null; the assignments below treat null as unset, e.g. a
            // connection timeout of 8000 gives initialBufferTimeout 8000, and null gives 15000.
            networkConnectionTimeoutMs = libConfig.getStartupParameterLong(StartupKey.VSTB_NETWORK_CONNECTION_TIMEOUT_MS);
            networkRequestTimeoutMs = libConfig.getStartupParameterLong(StartupKey.VSTB_NETWORK_REQUEST_TIMEOUT_MS);
            playbackBlockExternal = libConfig.getRuntimeParameterBoolean(RuntimeKey.PLAYBACK_BLOCK_EXTERNAL);
        }
        else {
            CoreManager.aLog().w(decode((byte) encodedStrings[72], (byte) (encodedStrings[214] - 1), 272)
                    + LibraryConfiguration.class.getSimpleName()
                    + decode((byte) encodedStrings[65], (byte) encodedStrings[283], (short) encodedStrings[45]));
            networkConnectionTimeoutMs = null;
            networkRequestTimeoutMs = null;
            playbackBlockExternal = false;
        }

        // set initialBufferTimeout to network connection timeout if it exists - otherwise default to 15 seconds
        initialBufferTimeout = networkConnectionTimeoutMs != null ? networkConnectionTimeoutMs : 15000;
        // set bufferingTimeout to network request timeout if it exists - otherwise default to 10 seconds
        bufferingTimeout = networkRequestTimeoutMs != null ? networkRequestTimeoutMs : 10000;

        // When external playback is blocked only DISALLOW is set; otherwise both external video
        // and external audio are allowed.
        if (playbackBlockExternal)
            outputPolicies = EnumSet.of(PlaybackOutputPolicy.DISALLOW);
        else
            outputPolicies = EnumSet.of(PlaybackOutputPolicy.ALLOW_EXTERNAL_VIDEO, PlaybackOutputPolicy.ALLOW_EXTERNAL_AUDIO);
    }

    @Override
    public List<ContentSubtitleTrack> getSideLoadedSubtitleTracks() {
        // Returns a new empty list on each call, so a caller adding to it affects nothing else.
        return new ArrayList<ContentSubtitleTrack>(0);
    }

    /**
     * Returns this instance itself, so later setter calls are visible to whoever holds the result.
     */
    public MediaPlaybackProperties getPlayerInitializationSettings() {
        return this;
    }

    /**
     * Writes every field except adCuePoints under the same decoded keys the JSON constructor
     * reads; numeric and boolean fields are always written, while putOpt drops a null
     * adAttributes.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.putOpt(decode((byte) encodedStrings[181], (byte) encodedStrings[8], 170), initialPlaybackTime);
        jsonObject.putOpt(decode((byte) encodedStrings[80], (byte) encodedStrings[8],
                (short) (encodedStrings[8] | 0x54)), initialRequiredBufferDuration);
        jsonObject.putOpt(decode((byte) (encodedStrings[181] - 1), (byte) encodedStrings[8],
                (short) encodedStrings[181]), initialBufferTimeout);
        jsonObject.putOpt(decode((byte) (encodedStrings[86] + 1), (byte) encodedStrings[14],
                (short) encodedStrings[14]), requiredBufferDuration);
        jsonObject.putOpt(decode((byte) -encodedStrings[11], (byte) -encodedStrings[225], 295), bufferingTimeout);
        jsonObject.putOpt(decode((short) 37, (byte) encodedStrings[32], 58), minBitrate);
        jsonObject.putOpt(decode((short) 37, (byte) encodedStrings[32], (short) (encodedStrings[223] - 1)), maxBitrate);

        // outputPolicies.toArray turns the enum set into an array that SafeJSONObject wraps as the
        // JSON array the constructor later converts back with convertJsonArrayToEnumSet.
        JSONArray outputPoliciesObj = SafeJSONObject.getJSONArray(outputPolicies.toArray());
        jsonObject.putOpt(decode((byte) -encodedStrings[130], (byte) encodedStrings[51],
                (short) (encodedStrings[51] | 0x130)), outputPoliciesObj);

        JSONArray customMetaDataTagNamesObj = SafeJSONObject.getJSONArray(customMetaDataTagNames.toArray());
        jsonObject.putOpt(decode((byte) (encodedStrings[131] - 1), (byte) encodedStrings[87], 76),
                customMetaDataTagNamesObj);

        jsonObject.putOpt(decode((byte) encodedStrings[86], (byte) encodedStrings[157], 148), playbackControlsAllowed);
        jsonObject.putOpt(decode((byte) encodedStrings[21], (byte) encodedStrings[87], 121), closedCaptionsAllowed);
        jsonObject.putOpt(decode((byte) encodedStrings[252], (byte) encodedStrings[207],
                (short) (encodedStrings[214] - 1)), adAttributes);

        return jsonObject;
    }

    /**
     * Rebuilds a string by delta accumulation: length is 47 minus lengthSeed, the first character
     * is 114 minus firstSeed, and each further character adds the next byte of encodedStrings
     * starting at offset + 4. For example lengthSeed 45 gives a two-character result whose second
     * character is the first plus encodedStrings[offset + 4]. Call sites cast seeds to byte first,
     * so values wrap into -128..127 before the subtraction.
     */
    private static String decode(short lengthSeed, short firstSeed, int offset) {
        int dataIndex = offset + 4;
        int value = 114 - firstSeed;
        int length = 47 - lengthSeed;
        byte[] eStrings = encodedStrings;
        byte[] outBuf = new byte[length];
        int lastIndex = length - 1;
        int outIndex = 0;

        while (true) {
            outBuf[outIndex] = (byte) value;

            // Checking before advancing means a length of 1 reads no table bytes at all.
            if (outIndex == lastIndex)
                break;

            outIndex++;
            // each stored byte is the difference to the previous character
            value += eStrings[dataIndex];
            dataIndex++;
        }
        // The two-argument String constructor uses 0 as the high byte, so each output char is the
        // low eight bits of the accumulated value; intern() makes repeated calls share one String
        // instance.
        return new String(outBuf, 0).intern();
    }

    /**
     * Read only as an offset base for one warning message in the JSON constructor.
     */
    private static int key = 225;

    /**
     * Shared by every decode call: each call reads length minus one bytes from offset + 4 onward,
     * and many call sites also take their seed arguments from entries of this table, so editing
     * any byte can change several keys and messages at once.
     */
    private static final byte[] encodedStrings = {109, -69, 86, -7, -13, 12, 4, -12, 9, -13, -1, -34, 51, -15, 0, -1, 13, -46,
            49, -3, -17, 19, -11, 6, -1, 73, 10, -83, 78, 7, -9, 0, 5, -5, 11, -11, -8, 11, -42, 51, -15, 0, -1, 13, -30,
            21, 4, -8, 10, 6, -1, 3, -35, 51, 0, -2, -9, -7, 19, -1, -15, 14, -4, 5, -44, 39, 11, -2, -17, 19, -15, -12,
            23, -54, 39, 11, -2, -17, 19, -15, 18, -2, 1, -5, -2, -32, 24, 15, -19, 3, -3, 19, -19, -13, 13, 6, 12, 5, -5,
            11, -11, -8, 11, -26, 19, 12, 4, -12, 9, -13, -1, -34, 51, -15, 0, -1, 13, -46, 49, -3, -17, 19, -11, 6, -1,
            9, 3, 4, -14, -1, -33, 30, 15, 4, -11, 6, -1, -43, 44, -1, 6, -2, -3, -3, 7, -50, 43, 0, 3, 8, -18, -1, -4,
            -11, 24, -23, -1, 2, 8, -40, 44, -1, 6, -2, -3, -3, 7, -50, 43, 0, 3, 8, -18, -1, 5, -5, 11, -11, -8, 11, -28,
            28, -11, 24, -23, -1, 2, 8, -23, 21, 4, -8, 44, 6, -9, -8, -68, 78, 1, 5, -84, 69, 19, -4, -2, -17, 2, 17, -84,
            42, 9, -4, -1, -46, 48, 31, -3, -3, -6, 6, -4, 14, -83, 68, 17, -16, -69, 84, -5, -79, 44, 6, -9, -8, -68, 78,
            1, 5, -84, 69, 19, -4, -2, -17, 2, 17, -84, 42, 9, -4, -1, -46, 35, 50, -2, 1, -5, -2, -77, 45, 24, 15, -19,
            -65, 52, 13, 6, 12, -83, 68, 17, -16, -69, 84, -5, -79, 30, 13, -78, 78, 1, 5, -84, 82, -13, 14, -14, 15, -84,
            80, 2, -3, 1, -11, 13, -6, 13, -77, -12, 19, -15, 0, -1, 13, -30, 21, 4, -8, 10, 6, -1, 6, -1, -4, 5, -1, -36,
            31, -3, -3, -6, 6, -4, 14};
}
