package com.ixletor.core.config.exposed.location;

/**
 * Whether the location providers the manager needs are usable.
 */
public enum LocationManagerAuthorization {
    Unknown,
    Authorized,
    Restricted
}
