package com.ixletor.vstb.exposed.player.v4.info.track;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * An instance of {@link SubtitleTrack} represents a single subtitle track. Instances of this class are only relevant during the playback of an item, they
 * do not hold additional item information outside the track information they hold. Please see documentation on the specific pieces of information held.
 */
public class SubtitleTrack {
    /**
     * A subtitle track with a type of "AUTO", a name of "Automatic", a language code of "" and an internal id of "AUTO_SUBTITLE_TRACK".
     */
    public static final SubtitleTrack AUTO_SUBTITLE_TRACK = new SubtitleTrack("AUTO", "Automatic", "", "AUTO_SUBTITLE_TRACK");
    public static final String TTML_TYPE = "ttml";
    public static final String WEBVTT_TYPE = "webvtt";
    public static final String UNKNOWN_TYPE = "unknown";
    public static final String UNKNOWN_LANGUAGE_CODE = "UNKNOWN";
    public static final String UNKNOWN_LANGUAGE_NAME = "Unknown";

    private boolean forced;
    private boolean defaultTrack;
    private String type;
    private String name;
    private String languageCode;
    private String internalId;

    /**
     * Null name, language code and type become the UNKNOWN constants, so equals can call methods
     * on them. This constructor does not set forced or defaultTrack, so both start false.
     */
    public SubtitleTrack(String type, String name, String languageCode, String internalId) {

        if (name == null) {
            name = UNKNOWN_LANGUAGE_NAME;
        }

        if (languageCode == null) {
            languageCode = UNKNOWN_LANGUAGE_CODE;
        }

        if (type == null) {
            type = UNKNOWN_TYPE;
        }

        this.type = type;
        this.name = name;
        this.languageCode = languageCode;
        this.internalId = internalId;
    }

    /**
     * @return A non-null string describing the name or title of the track. Default is "Unknown".
     */
    public String getName() {
        return name;
    }

    /**
     * The type of specification, please see specific constants defined in this class to confirm the value. Default is "unknown".
     * 
     * @return one of the defined values as a constant in this class.
     */
    public String getType() {
        return type;
    }

    /**
     * A non-null string representing the track language string, the format of which is not specified. Default is "UNKNOWN".
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Distinct from the track being in "playback mode" or "active", "default" indicates that, if the playback device/playback client/user manager processes
     * multiple subtitle tracks, that this track should be processed unless otherwise indicated.
     * 
     * @return true if the track is the default subtitle track.
     */
    public boolean isDefault() {
        return defaultTrack;
    }

    /**
     * @return true if the track is forced. False otherwise or if unknown.
     */
    public boolean isForced() {
        return forced;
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
        // Equality uses language code, name and type only; forced, the default flag and the
        // internal id are ignored. Any track with type "AUTO", name "Automatic" and language code
        // "" equals AUTO_SUBTITLE_TRACK.
        if (this == object) {
            return true;
        }
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }

        SubtitleTrack that = (SubtitleTrack) object;

        if (!languageCode.equals(that.languageCode)) {
            return false;
        }
        if (!name.equals(that.name)) {
            return false;
        }
        if (!type.equals(that.type)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds type, then name, then language code with multiplier 31, in the same field set as
        // equals. The null branches cannot be taken after the constructor.
        int result = type != null ? type.hashCode() : "".hashCode();
        result = 31 * result + (name != null ? name.hashCode() : "".hashCode());
        result = 31 * result + (languageCode != null ? languageCode.hashCode() : "".hashCode());
        return result;
    }
}
