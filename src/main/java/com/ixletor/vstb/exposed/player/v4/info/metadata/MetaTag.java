package com.ixletor.vstb.exposed.player.v4.info.metadata;

/**
 * Represents a particular ID3 tag(s).
 */
public interface MetaTag {

    /**
     * The META_TAG_TEXT_TYPE String annotates a MetaTag as belonging to the text meta type.
     *
     * @see MetaTag
     * @see MetaTagText
     */
    String META_TAG_TEXT_TYPE = "text";
    /**
     * The META_TAG_PICTURE_TYPE String annotates a MetaTag as belonging to the picture meta type.
     *
     * @see MetaTag
     */
    String META_TAG_PICTURE_TYPE = "picture";

    /**
     * Returns the Type of the MetaTag which is either META_TAG_TEXT_TYPE or META_TAG_PICTURE_TYPE.
     *
     * @return The type of MetaTag.
     */
    String getType();

    /**
     * Returns the extended attributes field of the ID3 tag specification.
     *
     * @return The extended attribute byte array.
     */
    byte[] getExtendedAttributes();

}
