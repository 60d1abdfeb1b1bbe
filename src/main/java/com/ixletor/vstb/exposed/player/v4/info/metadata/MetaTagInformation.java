package com.ixletor.vstb.exposed.player.v4.info.metadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A grouping of {@link MetaTag} information.
 */
public class MetaTagInformation {

    /**
     * Each ID3 key below is a plain upper-case string, and comparisons against it are
     * case-sensitive.
     */
    public static final String META_TAG_ID3_TITLE_TAG_KEY = "TITLE";

    public static final String META_TAG_ID3_YEAR_TAG_KEY = "YEAR";

    public static final String META_TAG_ID3_DATE_TAG_KEY = "DATE";

    public static final String META_TAG_ID3_GENRE_TAG_KEY = "GENRE";

    public static final String META_TAG_ID3_ARTIST_TAG_KEY = "ARTIST";

    public static final String META_TAG_ID3_ALBUM_TAG_KEY = "ALBUM";

    public static final String META_TAG_ID3_COMMENT_TAG_KEY = "COMMENT";

    public static final String META_TAG_ID3_LYRIC_TAG_KEY = "LYRIC";

    public static final String META_TAG_ID3_PRIVATE_FRAME_TAG_KEY = "PRIVATE_FRAME";

    public static final String META_TAG_ID3_PICTURE_TAG_KEY = "PICTURE";

    public static final String META_TAG_ID3_TEXT_TAG_KEY = "TEXT";

    public static final String META_TAG_ID3_TRACK_NUM_TAG_KEY = "TRACK_NUM";

    public static final String META_TAG_ID3_SESSION_INFO_TAG_KEY = "SESSION_INFO";

    /**
     * The map of ID to MetaTag.
     */
    private final Map<String, MetaTag> tags;

    /**
     * Tags that aren't grouped by ID.
     */
    private final List<MetaTag> extendedTags;

    /**
     * With no extended tags given, getExtendedTags returns an empty list rather than null.
     */
    public MetaTagInformation(Map<String, MetaTag> tags) {
        this(tags, null);
    }

    public MetaTagInformation(Map<String, MetaTag> tags, List<MetaTag> extendedTags) {
        // A null map becomes an empty immutable map, so lookups never hit null. A non-null map is
        // stored as given, not copied, so the caller's later changes show through.
        this.tags = (tags == null) ? Collections.<String , MetaTag>emptyMap() : tags;
        this.extendedTags = extendedTags == null ? Collections.<MetaTag> emptyList() : extendedTags;
    }

    /**
     * Retrieves a {@link MetaTag} based on its unique identifier.
     *
     * @param id - The metadata tag ID.
     * @return The MetaTag with the given ID.
     *
     * @see MetaTagInformation
     */
    public MetaTag getTag(String id) {
        // Returns null for an ID with no tag, including when no map was supplied.
        return tags.get(id);
    }

    /**
     * Gets the set of unique meta tag ID's available.
     *
     * @return The list of unique meta tag ID's.
     *
     */
    public Set<String> getTagIDList() {
        // This is a live view of the stored map's keys, not a copy.
        return tags.keySet();
    }

    /**
     * Gets an unmodifiable list of the extended {@link MetaTag}'s.
     *
     * @return The extended tags.
     */
    public List<MetaTag> getExtendedTags() {
        // The list is wrapped, not copied, so changes to the list passed in still appear here.
        return Collections.unmodifiableList(extendedTags);
    }

}
