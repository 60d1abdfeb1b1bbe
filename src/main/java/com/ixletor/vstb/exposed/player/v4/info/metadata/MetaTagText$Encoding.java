package com.ixletor.vstb.exposed.player.v4.info.metadata;

/**
 * The encoding specification enumeration types supported by an MetaTag object.
 */
public enum MetaTagText$Encoding {
    /**
     * Ordinals follow this order, so reordering constants changes ordinal() and compareTo results.
     */
    UNKNOWN,
    ISO8859_1,
    UTF16,
    UTF16_BE,
    UTF8,
    ASCII,
    UNICODE
}
