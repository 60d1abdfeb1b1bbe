/*
 * Turns option text into a PlayerOption; fromValue compares names exactly, so " default " matches
 * DEFAULT only after normalize trims and upper-cases it.
 */
package com.ixletor.vstb.exoplayer;

import java.util.Locale;

/**
 * Player options read from text; unknown text gives no option.
 */
enum PlayerOption {
    DEFAULT;

    static String normalize(String value) {
        return value == null ? null : value.trim().toUpperCase(Locale.US);
    }

    static PlayerOption fromValue(String value) {
        for (PlayerOption option : values()) {
            if (option.name().equals(value)) {
                return option;
            }
        }
        // Unknown or null text yields null, not an exception.
        return null;
    }

    static PlayerOption getDefault() {
        return DEFAULT;
    }
}
