package com.ixletor.vstb.exposed.player.v4.info.track;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Instances of <code>AudioTrack</code> represent one audio track.
 */
public class AudioTrack {

    /**
     * An AudioTrack with a name of "DEFAULT", a language code of "", an internal id of "DEFAULT_AUDIO" and not marked as default.
     */
    public static final AudioTrack DEFAULT_AUDIO_TRACK = new AudioTrack("DEFAULT", "", "DEFAULT_AUDIO");
    /**
     * Substituted by the constructor for a null language code, so getLanguageCode never returns
     * null.
     */
    public static final String UNKNOWN_LANGUAGE_CODE = "UNKNOWN";
    public static final String UNKNOWN_LANGUAGE_NAME = "Unknown";

    private String name;
    private String languageCode;
    private boolean defaultTrack;
    private String internalId;

    /**
     * Null name and language code are replaced with the UNKNOWN constants, so equals can call
     * methods on them without checks. internalId is stored as given and may stay null.
     */
    public AudioTrack(String name, String languageCode, boolean defaultTrack, String internalId) {
        if (languageCode == null) {
            languageCode = UNKNOWN_LANGUAGE_CODE;
        }
        if (name == null) {
            name = UNKNOWN_LANGUAGE_NAME;
        }

        this.name = name;
        this.languageCode = languageCode;
        this.defaultTrack = defaultTrack;
        this.internalId = internalId;
    }

    /**
     * @param name Display name of the Audio Track.
     * @param languageCode Language ISO code of the Audio Track.
     * @param internalId An internal identifier used by the player or underlying plugin to identify this track internally. Null might be expected if internal
     *            handling is not required. It is somewhat dependent on the specific handling per plugin/player implementation.
     */
    public AudioTrack(String name, String languageCode, String internalId) {
        // Tracks built through this constructor are never marked as default.
        this(name, languageCode, false, internalId);
    }

    /**
     * @return A non-null string describing the name or title of the track. Default is "Unknown".
     */
    public String getName() {
        return name;
    }

    /**
     * @return A non-null string representing the track language string, the format of which is not specified. Default is "UNKNOWN".
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Distinct from the track being in "playback mode" or "active", "default" indicates that, if the playback device/playback client/user manager processes
     * multiple tracks, that this track should be processed unless otherwise indicated.
     * 
     * @return true if the track is the default audio track.
     */
    public boolean isDefault() {
        return defaultTrack;
    }

    /**
     * An internal identifier used by the player or underlying plugin to identify this track internally. Null might be expected if internal handling is not
     * required. It is somewhat dependent on the specific handling per plugin/player implementation.
     */
    public String getInternalId() {
        return internalId;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses only language code and name. The default flag and internal id are ignored,
        // so two tracks that differ only in internal id are equal and collapse to one in a set.
        // DEFAULT_AUDIO_TRACK equals any track named "DEFAULT" with language code "".
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }

        AudioTrack that = (AudioTrack) object;

        if (!languageCode.equals(that.languageCode)) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The null branches cannot be taken once the constructor has filled both fields. The hash
        // is 31 * hash(name) + hash(languageCode), so swapping the two values changes it.
        int result = name != null ? name.hashCode() : "".hashCode();
        result = 31 * result + (languageCode != null ? languageCode.hashCode() : "".hashCode());
        return result;
    }
}
