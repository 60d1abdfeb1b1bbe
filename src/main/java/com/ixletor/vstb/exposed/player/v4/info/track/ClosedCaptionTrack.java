package com.ixletor.vstb.exposed.player.v4.info.track;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * An instance of {@link ClosedCaptionTrack} represents a single closed caption track. Instances of this class are only relevant during the playback of an item,
 * they do not hold additional item information outside the track information they hold. Please see documentation on the specific pieces of information held.
 */
public class ClosedCaptionTrack {
    /**
     * Type strings are compared exactly by equals, so "TTML" and "ttml" count as different types.
     */
    public static final String CEA608_TYPE = "cea608";
    public static final String _3GPP_TYPE = "3gpp";
    public static final String TTML_TYPE = "ttml";
    public static final String UNKNOWN_TYPE = "unknown";
    public static final String UNKNOWN_LANGUAGE_CODE = "UNKNOWN";

    private String type;
    private String languageCode;
    private int index;
    private String internalId;

    /**
     * Null language code and type become the UNKNOWN constants, because equals and hashCode
     * dereference both directly. index and internalId are stored as given, and index is not
     * range-checked.
     */
    public ClosedCaptionTrack(String type, String languageCode, int index, String internalId) {
        if (languageCode == null) {
            languageCode = UNKNOWN_LANGUAGE_CODE;
        }

        if (type == null) {
            type = UNKNOWN_TYPE;
        }

        this.type = type;
        this.languageCode = languageCode;
        this.index = index;
        this.internalId = internalId;
    }

    /**
     * The type of specification for this CC, please see specific constants defined in this class to confirm the value. Default is "unknown".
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
     * An internal identifier used by the player or underlying plugin to identify this track internally. Null might be expected if internal handling is not
     * required. It is somewhat dependent on the specific handling per plugin/player implementation.
     */
    public String getInternalId() {
        return internalId;
    }

    /**
     * Track index within the current track type
     */
    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ClosedCaptionTrack that = (ClosedCaptionTrack) o;

        // Equality covers index, language code and type, but not internalId. Tracks with the same
        // language and type but different indexes are distinct.
        if (index != that.index) {
            return false;
        }
        if (!languageCode.equals(that.languageCode)) {
            return false;
        }
        if (!type.equals(that.type)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // hash = (31 * type.hashCode() + languageCode.hashCode()) * 31 + index. Int overflow wraps
        // silently.
        int result = type.hashCode();
        result = 31 * result + languageCode.hashCode();
        result = 31 * result + index;
        return result;
    }
}
