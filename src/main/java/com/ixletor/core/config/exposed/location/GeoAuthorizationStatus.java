package com.ixletor.core.config.exposed.location;

/**
 * Whether the country the device is in permits the service.
 */
public enum GeoAuthorizationStatus {
    GeoAllowed,
    GeoRestricted
}
