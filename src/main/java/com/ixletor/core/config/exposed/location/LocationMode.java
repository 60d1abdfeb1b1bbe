package com.ixletor.core.config.exposed.location;

/**
 * The precision the granted location permission allows.
 */
public enum LocationMode {
    None,
    Coarse,
    Fine
}
