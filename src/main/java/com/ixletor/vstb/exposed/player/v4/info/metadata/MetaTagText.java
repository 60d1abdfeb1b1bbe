package com.ixletor.vstb.exposed.player.v4.info.metadata;

/**
 * A {@link MetaTag} that carries text.
 */
public interface MetaTagText extends MetaTag {

    /**
     * Returns the encoding type of the metatag.
     *
     * @return An enumeration representing the encoding type for the tag.
     */
    MetaTagText$Encoding getEncoding();

    /**
     * Returns the raw byte array of the MetaTag. Used in conjunction
     * with the {@link MetaTagText$Encoding} specification to decode into a
     * human-readable format.
     *
     * @return The tag byte array.
     */
    byte[] getTextData();

    /**
     * Returns the MetaTag decoded as a string.
     *
     * @return The decoded tag string.
     */
    String getText();

}
