package com.ixletor.core.config.exposed.location;

import android.location.Location;

/**
 * A location fix, with the reverse geo location found for it once known.
 */
public class Coordinates {

    private final Location mLocation;
    private ReverseGeoLocation mReverseGeoLocation;

    public Coordinates(Location location) {
        mLocation = location;
    }

    public Location getRawLocation() {
        return mLocation;
    }

    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * @return the time of the fix in ms since the epoch.
     */
    public long getTimestamp() {
        return mLocation != null ? mLocation.getTime() : 0;
    }

    /**
     * @return the age of the fix in ms.
     */
    public long getLocationAge() {
        return System.currentTimeMillis() - getTimestamp();
    }

    public ReverseGeoLocation getReverseGeoLocation() {
        return mReverseGeoLocation;
    }

    public void setReverseGeoLocation(ReverseGeoLocation reverseGeoLocation) {
        mReverseGeoLocation = reverseGeoLocation;
    }

    @Override
    public String toString() {
        return "Coordinates{" + getLatitude() + "," + getLongitude() + " @" + getTimestamp() + "}";
    }
}
