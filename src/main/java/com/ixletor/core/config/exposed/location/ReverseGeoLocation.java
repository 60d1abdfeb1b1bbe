/*
 * Holds a reverse-geocoded place as an android Address, with optional Coordinates, built from an
 * Address, coordinates, a country code, a JSON object or a JSON string. toJSONObject writes
 * country, territory, city and latitude/longitude as strings. createAddress reads those same keys
 * back, so the JSON form round-trips. An instance built from JSON gets Coordinates only when both
 * latitude and longitude parse. setCoordinates also links the coordinates back to this instance.
 */
package com.ixletor.core.config.exposed.location;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.SafeJSONObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReverseGeoLocation {
  private static final String KEY_COUNTRY = "country";
  private static final String KEY_TERRITORY = "territory";
  private static final String KEY_CITY = "city";
  private static final String KEY_LATITUDE = "latitude";
  private static final String KEY_LONGITUDE = "longitude";

  /**
   * Besides the zero-coordinate check, it needs a non-empty country code and locality, so an
   * address with country "US" and no city fails.
   */
  public static boolean isValidAddress(Address address) {
    // Only rejects coordinates when both latitude and longitude are present and zero
    return address != null &&
            (!address.hasLatitude() || address.getLatitude() != 0 ||
             !address.hasLongitude() || address.getLongitude() != 0) &&
            !TextUtils.isEmpty(address.getCountryCode()) &&
            !TextUtils.isEmpty(address.getLocality());
  }

  /**
   * The pattern allows an optional sign, optional digits and point, then at least one digit. So
   * "-12.5" and ".5" match, while "1.", "1e5" and " 1" do not. The pattern is compiled again on
   * every call.
   */
  protected static boolean isInputFloatingNumber(final String input){
    if (!TextUtils.isEmpty(input)) {
      Pattern pattern = Pattern.compile("^[-+]?[0-9]*\\.?[0-9]+$");
      Matcher matcher = pattern.matcher(input);
      return matcher.matches();
    }
    return false;
  }

  public static ReverseGeoLocation newInstanceFromAddress(final Address address) {
    return new ReverseGeoLocation(address);
  }

  public static ReverseGeoLocation newInstanceFromCoordinates(final Coordinates coordinates) {
    return new ReverseGeoLocation(coordinates);
  }

  public static ReverseGeoLocation newInstanceFromJson(final JSONObject jsonObject) {
    return new ReverseGeoLocation(jsonObject);
  }

  public static ReverseGeoLocation newInstanceFromCountryCode(final String countryCodeInput) {
    return new ReverseGeoLocation(countryCodeInput);
  }

  public static ReverseGeoLocation newInstanceFromStringJson(String userLocationJson) {
    return newInstanceFromJson(SafeJSONObject.getInstanceFromString(userLocationJson));
  }

  /**
   * A null input gives null, a JSONObject or String is parsed, and any other type, such as an
   * Integer, throws a RuntimeException.
   */
  public static ReverseGeoLocation newInstanceFromObject(Object userLocationObj) {
    ReverseGeoLocation userLocation;
    if (userLocationObj == null) {
      userLocation = null;
    } else if (userLocationObj instanceof JSONObject) {
      userLocation = newInstanceFromJson((JSONObject) userLocationObj);
    } else if (userLocationObj instanceof String) {
      userLocation = newInstanceFromStringJson(String.valueOf(userLocationObj));
    } else {
      throw new RuntimeException("Can not recreate User Location from:" + userLocationObj);
    }
    return userLocation;
  }

  private ReverseGeoLocation(final Address address) {
    mAddress = address;
  }

  private ReverseGeoLocation(final String countryCodeInput) {
    mAddress = createDefaultAddress();
    mAddress.setCountryCode(countryCodeInput);
  }

  /**
   * The field is assigned directly, so unlike setCoordinates this does not call
   * setReverseGeoLocation on the coordinates. Latitude and longitude are copied only when a raw
   * location exists. With null coordinates, the address holds neither.
   */
  private ReverseGeoLocation(final Coordinates coordinates) {
    mCoordinates = coordinates;
    mAddress = createDefaultAddress();
    if (mCoordinates != null && mCoordinates.getRawLocation() != null) {
      mAddress.setLatitude(mCoordinates.getLatitude());
      mAddress.setLongitude(mCoordinates.getLongitude());
    }
  }

  /**
   * If the JSON has a country but no parsable latitude and longitude, the address is kept and
   * mCoordinates stays null.
   */
  private ReverseGeoLocation(final JSONObject jsonObject) {
    mAddress = createAddress(jsonObject);
    if (mAddress == null) {
      CoreManager.aLog().e("Can not create Address for provided input:" + jsonObject);
    } else {
      final Location location = createLocation(mAddress);
      if (location == null) {
        CoreManager.aLog().e("Can not create Location for provided input:" + jsonObject);
      } else {
        setCoordinates(new Coordinates(location));
      }
    }
  }

  /**
   * putOpt skips null values, so missing address fields produce no key. With no address, the
   * result is an empty object. A JSONException gives null instead of a partial object.
   */
  public final JSONObject toJSONObject() {
    final JSONObject json = new JSONObject();
    boolean hasError = false;
    if (mAddress != null) {
      try {
        json.putOpt(KEY_COUNTRY, mAddress.getCountryCode());
        json.putOpt(KEY_TERRITORY, mAddress.getAdminArea());
        json.putOpt(KEY_CITY, mAddress.getLocality());
        if(mAddress.hasLatitude()) {
          json.putOpt(KEY_LATITUDE, Double.toString(mAddress.getLatitude()));
        }
        if(mAddress.hasLongitude()) {
          json.putOpt(KEY_LONGITUDE, Double.toString(mAddress.getLongitude()));
        }
      } catch (JSONException e) {
        hasError = true;
        CoreManager.aLog().e("Unable to parse ReverseGeoLocation to JSON Object due to\n" +
                Log.getStackTraceString(e));
      }
    }

    return hasError ? null : json;
  }

  public final Coordinates getCoordinates() {
    return mCoordinates;
  }

  /**
   * Needs non-null coordinates, since the back-link is set on the argument right away.
   */
  public final void setCoordinates(final Coordinates coordinates) {
    mCoordinates = coordinates;
    mCoordinates.setReverseGeoLocation(this);
  }

  /**
   * "" is returned only when there is no address. An address without a country code still yields
   * null from getCountryCode.
   */
  public final String getCountry() {
    return mAddress != null ? mAddress.getCountryCode() : "";
  }

  public final String getState() {
    return mAddress != null ? mAddress.getAdminArea() : "";
  }

  public final String getCity() {
    return mAddress != null ?
            mAddress.getLocality() :
            "";
  }

  public final Address getAddress() {
    return mAddress;
  }

  /**
   * Dereferences the coordinates, so it needs an instance that has them, such as one built from
   * JSON with both latitude and longitude.
   */
  public final long getTimestamp(){
    final Coordinates coordinates = getCoordinates();
    return coordinates.getTimestamp();
  }

  private Address createAddress(final JSONObject jsonObject) {
    if(jsonObject == null){
      CoreManager.aLog().w("Failed to create a ReverseGeoLocation with null jsonObject.");
      return null;
    }

    // optString returns "" for absent keys, so missing and empty fields are treated alike here.
    final String country = jsonObject.optString(KEY_COUNTRY);
    final String territory = jsonObject.optString(KEY_TERRITORY);
    final String city = jsonObject.optString(KEY_CITY);
    final String latitudeStr = jsonObject.optString(KEY_LATITUDE);
    final String longitudeStr = jsonObject.optString(KEY_LONGITUDE);

    if(TextUtils.isEmpty(country) &&
            TextUtils.isEmpty(territory) &&
            TextUtils.isEmpty(city) &&
            TextUtils.isEmpty(latitudeStr) &&
            TextUtils.isEmpty(longitudeStr)){
      CoreManager.aLog().w("Failed to create a ReverseGeoLocation with invalid jsonObject: "+jsonObject+". Must have at least one non-null field.");
      return null;
    }

    final Address address = new Address(Locale.getDefault());
    if(!TextUtils.isEmpty(country)){
      address.setCountryCode(country);
    }
    if(!TextUtils.isEmpty(territory)){
      address.setAdminArea(territory);
    }
    if(!TextUtils.isEmpty(city)){
      address.setLocality(city);
    }
    // A latitude that fails the number pattern, such as "abc", is skipped. The address then has no
    // latitude, and createLocation later refuses it.
    if(!TextUtils.isEmpty(latitudeStr) && isInputFloatingNumber(latitudeStr)){
      address.setLatitude(Double.valueOf(latitudeStr));
    }
    if(!TextUtils.isEmpty(longitudeStr) && isInputFloatingNumber(longitudeStr)){
      address.setLongitude(Double.valueOf(longitudeStr));
    }

    return address;
  }

  /**
   * Both latitude and longitude must be present. For example, an address holding only a latitude
   * gives null and an error log.
   */
  private Location createLocation(final Address address) {

    if (address == null) {
      CoreManager.aLog().e("Can not create Location from null Address");
      return null;
    } else if (!address.hasLatitude()){
      CoreManager.aLog().e("Can not create Location with null Latitude");
      return null;
    } else if (!address.hasLongitude()){
      CoreManager.aLog().e("Can not create Location with null Longitude");
      return null;
    }

    final Location location = new Location("");
    location.setLatitude(address.getLatitude());
    location.setLongitude(address.getLongitude());
    return location;
  }

  private Address createDefaultAddress() {
    return new Address(Locale.getDefault());
  }

  /**
   * Null only when the JSON input was null or had none of the five keys, or when a null Address
   * was passed to newInstanceFromAddress.
   */
  private Address mAddress;
  private Coordinates mCoordinates;
}
