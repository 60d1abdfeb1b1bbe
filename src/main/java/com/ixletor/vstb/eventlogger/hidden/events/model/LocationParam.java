/*
 * Holds country, territory and city as text, optional coordinates, and a LocationSource saying how
 * the location was obtained.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

/**
 * Where the device is when an event is logged, and where that location came from.
 */
public class LocationParam {
    /**
     * Constants are lower camel case; code that turns them into text with name() gets exactly
     * these spellings, so renaming one changes that text.
     */
    public enum LocationSource {
        clientSpecified, deviceGPS, none, unknown
    }

    private LocationSource source;
    private String country;
    private String territory;
    private String city;
    /**
     * Latitude and longitude are boxed, so null means no coordinate; reading a null one into a
     * double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public LocationSource getSource() {
        return source;
    }

    public void setSource(LocationSource source) {
        this.source = source;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
