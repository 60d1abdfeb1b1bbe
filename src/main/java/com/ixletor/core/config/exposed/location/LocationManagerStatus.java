package com.ixletor.core.config.exposed.location;

/**
 * State of a location manager: ready, monitoring in the background, or shut down.
 */
public enum LocationManagerStatus {
    NotInitialized,
    Available,
    Active
}
