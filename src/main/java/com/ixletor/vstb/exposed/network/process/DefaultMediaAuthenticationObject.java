package com.ixletor.vstb.exposed.network.process;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.DateUtils;
import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.hidden.player.v4.item.DefaultPlaybackProperties;
import com.ixletor.vstb.plugin.media.core.DefaultMediaDescription;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementation of the {@link MediaAuthenticationObject} interface.
 * This class provides a way to set authentication data for use in playing media
 * content.
 * <p>
 * <b> Implementation Notes:</b> {@code DefaultMediaAuthenticationObject}
 * instances can be serialized to a JSON Object via the
 * {@linkplain #toJSONObject()} method, and can be re-instantiated via the
 * {@linkplain #DefaultMediaAuthenticationObject(JSONObject)} constructor.
 */
public class DefaultMediaAuthenticationObject implements MediaAuthenticationObject {

    private static final String JSON_KEY_CONTENT_EXPIRY = "contentExpiry";
    private static final String JSON_KEY_AUTHENTICATION_EXPIRY = "authenticationExpiry";
    private static final String JSON_KEY_MEDIA_DESCRIPTION = "mediaDescription";
    private static final String JSON_KEY_PLAYBACK_PROPERTIES = "playbackProperties";
    private static final String JSON_KEY_DRM_ATTRIBUTES = "drmAttributes";
    private static final String JSON_KEY_CUSTOM_DATA = "customData";
    private static final String JSON_KEY_ADDITIONAL_URL_PARAMS = "additionalUrlParams";
    private static final String JSON_KEY_BASIC_HTTP_AUTH_HEADER = "basicHttpAuthHeader";
    private static final String JSON_KEY_CONTENT_BASIC_HTTP_AUTH_HEADER = "contentBasicHttpAuthHeader";
    private static final String JSON_KEY_LICENSE_URL = "licenseUrl";
    private static final String JSON_KEY_MEDIA_CONTAINER_DESCRIPTOR = "mediaContainerDescriptor";
    private static final String JSON_KEY_CONTENT_URL = "contenturl";
    protected MediaContainerDescriptor mMediaContainerDescriptor;
    protected String mContentUrl;
    protected String mLicenseUrl;
    protected String mBasicHttpAuthenticationHeader;
    protected String mContentBasicHttpAuthenticationHeader;
    protected String mSecurityRealmAuthenticationHeader;
    protected Map<String, String> mAdditionalUrlParams;
    protected JSONObject mCustomData;
    protected JSONObject mDrmAttributes;
    protected Object mInternalAuthorizationToken;
    protected MediaPlaybackProperties mPlaybackProperties;
    protected MediaDescription mMediaDescription;
    protected Date mContentExpiry;
    protected Date mAuthenticationExpiry;

    /**
     * Instantiates a new default media authentication object.
     */
    public DefaultMediaAuthenticationObject() {
        // These defaults are an empty unmodifiable parameter map, empty JSON objects, and an
        // UNKNOWN format with UNKNOWN DRM. The URLs, headers, token, properties, description and
        // dates stay null.
        mAdditionalUrlParams = Collections.unmodifiableMap(new HashMap<String, String>());
        mCustomData = new JSONObject();
        mDrmAttributes = new JSONObject();
        mMediaContainerDescriptor = new MediaContainerDescriptor(
                MediaFormat.UNKNOWN, DRMDescription.unknownDrmDescription());
    }

    /**
     * Instantiates a copy of origin
     * 
     * @param origin
     *            Media Authentication Object to be copied into the new object.
     */
    public DefaultMediaAuthenticationObject(MediaAuthenticationObject origin) {
        // Fields are taken exactly as origin's getters return them. When origin is a
        // DefaultMediaAuthenticationObject, its maps, JSON objects, descriptor and dates end up
        // shared between both objects, not copied.
        mContentUrl = origin.getContentUrl();
        mMediaContainerDescriptor = origin.getMediaContainerDescription();
        mLicenseUrl = origin.getLicenseUrl();
        mBasicHttpAuthenticationHeader = origin.getBasicHttpAuthorizationHeader();
        mContentBasicHttpAuthenticationHeader =
                origin.getContentBasicHttpAuthorizationHeader();
        mSecurityRealmAuthenticationHeader = origin.getSecurityRealmHttpAuthenticationHeader();
        mAdditionalUrlParams = origin.getUrlParameters();
        mCustomData = origin.getCustomData();
        mDrmAttributes = origin.getDrmAttributes();
        mInternalAuthorizationToken = origin.getInternalAuthorizationToken();
        mPlaybackProperties = origin.getPlaybackProperties();
        mMediaDescription = origin.getMediaDescription();
        mContentExpiry = origin.getContentExpiryDate();
        mAuthenticationExpiry = origin.getAuthenticationExpiryDate();
    }

    /**
     * Instantiates a media authentication object assigning
     * {@code contentURL} and using a {@code MediaFormat} and a clear
     * (no DRM) {@code DRMDescription} to create a new
     * {@code MediaContainerDescriptor}.
     * 
     * @param contentURL
     *            the URL from which the media can be downloaded.
     * @param mediaFormat
     *            the Media Format.
     */
    public DefaultMediaAuthenticationObject(String contentURL, MediaFormat mediaFormat) {
        // Clear DRM means DRMType.NONE with no version.
        this(contentURL, new MediaContainerDescriptor(mediaFormat,
                DRMDescription.clearDrmDescription()));
    }

    /**
     * Instantiates a media authentication object assigning the given attributes
     * to their corresponding values.
     * 
     * @param contentUrl
     *            the Content URL.
     * @param mediaContainerDescriptor
     *            the Media Container Descriptor.
     */
    public DefaultMediaAuthenticationObject(String contentUrl,
            MediaContainerDescriptor mediaContainerDescriptor) {
        // this() runs first so the parameters, custom data and DRM attributes get their empty
        // defaults. Only the descriptor default is replaced afterwards.
        this();
        this.mContentUrl = contentUrl;
        this.mMediaContainerDescriptor = mediaContainerDescriptor;
    }

    /**
     * Instantiates a media authentication object from the provided
     * {@code authenticationObject}.
     * 
     * @param authenticationObject
     *            a JSONObject containing data defining a
     *            {@code DefaultMediaAuthenticationObject}.
     * 
     * @see #toJSONObject() for information on how this object's data will be
     *      populated.
     */
    public DefaultMediaAuthenticationObject(final JSONObject authenticationObject) {
        // this() sets the defaults first, and any key absent from the JSON leaves that default in
        // place.
        this();
        // The explicit null fallback makes an absent URL null rather than "".
        this.mContentUrl = authenticationObject.optString(JSON_KEY_CONTENT_URL, null);

        final JSONObject mediaContainerDescriptorJson = authenticationObject.optJSONObject(
                JSON_KEY_MEDIA_CONTAINER_DESCRIPTOR);

        // Without this key the descriptor stays UNKNOWN format with UNKNOWN DRM.
        if (mediaContainerDescriptorJson != null) {
            this.mMediaContainerDescriptor = new MediaContainerDescriptor(
                    mediaContainerDescriptorJson);
        }

        this.mLicenseUrl = authenticationObject.optString(JSON_KEY_LICENSE_URL, null);
        // These headers use optString without a fallback, so an absent key gives "" rather than
        // null. A null header written by toJSONObject is therefore read back as "".
        this.mBasicHttpAuthenticationHeader = authenticationObject
                .optString(JSON_KEY_BASIC_HTTP_AUTH_HEADER);
        this.mContentBasicHttpAuthenticationHeader = authenticationObject
                .optString(JSON_KEY_CONTENT_BASIC_HTTP_AUTH_HEADER);
        // This replaces the default empty map even when the key is absent, in which case the
        // converter receives null.
        this.mAdditionalUrlParams = SafeJSONObject.convertJsonObjectToMap(authenticationObject
                .optJSONObject(JSON_KEY_ADDITIONAL_URL_PARAMS));
        // optJSONObject returns null when the key is absent or not an object, and the check below
        // restores an empty object.
        this.mCustomData = authenticationObject.optJSONObject(JSON_KEY_CUSTOM_DATA);

        if (this.mCustomData == null) {
            this.mCustomData = new JSONObject();
        }

        // As with custom data, DRM attributes are never left null by this constructor.
        this.mDrmAttributes = authenticationObject.optJSONObject(JSON_KEY_DRM_ATTRIBUTES);

        if (this.mDrmAttributes == null) {
            this.mDrmAttributes = new JSONObject();
        }

        final JSONObject playbackPropertiesJson = authenticationObject
                .optJSONObject(JSON_KEY_PLAYBACK_PROPERTIES);

        // Without this key the playback properties stay null.
        if (playbackPropertiesJson != null) {
            this.mPlaybackProperties = new DefaultPlaybackProperties(playbackPropertiesJson);
        }

        final JSONObject mediaDescriptionJson = authenticationObject.optJSONObject(
                JSON_KEY_MEDIA_DESCRIPTION);

        // Without this key the media description stays null.
        if (mediaDescriptionJson != null) {
            this.mMediaDescription = new DefaultMediaDescription(mediaDescriptionJson);
        }

        // This pattern must match the one used in toJSONObject so that expiry dates round-trip. It
        // has no zone field, so the device's default time zone is used both ways. Locale.US keeps
        // the digits and format fixed whatever the device locale. A formatter is created per call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String contentExpiryStr = authenticationObject.optString(JSON_KEY_CONTENT_EXPIRY, null);
        String authExpiryStr = authenticationObject.optString(JSON_KEY_AUTHENTICATION_EXPIRY,
                null);

        // An unparseable date is logged and left null, and construction carries on.
        if (contentExpiryStr != null) {
            try {
                this.mContentExpiry = df.parse(contentExpiryStr);
            }
            catch (final ParseException e1) {
                CoreManager.aLog().e(
                        "Cannot convert content expiry string: " + contentExpiryStr
                                + " to date due to " + e1);
            }
        }

        // A bad authentication expiry is handled the same way: it is logged and left null.
        if (authExpiryStr != null) {
            try {
                this.mAuthenticationExpiry = df.parse(authExpiryStr);
            }
            catch (final ParseException e1) {
                CoreManager.aLog().e(
                        "Cannot convert authentication expiry string: " + authExpiryStr
                                + " to date due to " + e1);
            }
        }

    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public String getContentUrl() {
        return this.mContentUrl;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public MediaContainerDescriptor getMediaContainerDescription() {
        return this.mMediaContainerDescriptor;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public String getLicenseUrl() {
        return this.mLicenseUrl;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public String getBasicHttpAuthorizationHeader() {
        return this.mBasicHttpAuthenticationHeader;
    }

    @Override
    public String getContentBasicHttpAuthorizationHeader() {
        return this.mContentBasicHttpAuthenticationHeader;
    }

    @Override
    public String getSecurityRealmHttpAuthenticationHeader() {
        return this.mSecurityRealmAuthenticationHeader;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public Map<String, String> getUrlParameters() {
        return this.mAdditionalUrlParams;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public JSONObject getCustomData() {
        return this.mCustomData;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public JSONObject getDrmAttributes() {
        return this.mDrmAttributes;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public Object getInternalAuthorizationToken() {
        return this.mInternalAuthorizationToken;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public MediaPlaybackProperties getPlaybackProperties() {
        return this.mPlaybackProperties;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public MediaDescription getMediaDescription() {
        return this.mMediaDescription;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public Date getContentExpiryDate() {
        return this.mContentExpiry;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public Date getAuthenticationExpiryDate() {
        return this.mAuthenticationExpiry;
    }

    /*
     * Documentation copy inherited from Media Authentication Object.
     */
    @Override
    public boolean isAuthenticationDataValid() {
        return DateUtils.isDateNotExpired(getAuthenticationExpiryDate());
    }

    /**
     * Sets the media container descriptor.
     * 
     * @param mediaContainerDescriptor
     *            the new media container descriptor
     */
    public void setMediaContainerDescriptor(MediaContainerDescriptor mediaContainerDescriptor) {
        this.mMediaContainerDescriptor = mediaContainerDescriptor;
    }

    /**
     * Sets the content url.
     * 
     * @param contentUrl
     *            the new content url
     */
    public void setContentUrl(String contentUrl) {
        this.mContentUrl = contentUrl;
    }

    /**
     * Sets the license url.
     * 
     * @param licenseUrl
     *            the new license url
     */
    public void setLicenseUrl(String licenseUrl) {
        this.mLicenseUrl = licenseUrl;
    }

    /**
     * Sets the basic http authentication header.
     * 
     * @param basicHttpAuthenticationHeader
     *            the new basic http authentication header
     */
    public void setBasicHttpAuthenticationHeader(String basicHttpAuthenticationHeader) {
        this.mBasicHttpAuthenticationHeader = basicHttpAuthenticationHeader;
    }

    /**
     * Sets a map of additional url params.
     * 
     * @param additionalUrlParams
     *            a map of additional url params.
     */
    public void setAdditionalUrlParams(Map<String, String> additionalUrlParams) {
        // This stores the given map as is, with no unmodifiable wrapper. Null is accepted.
        this.mAdditionalUrlParams = additionalUrlParams;
    }

    /**
     * Sets custom data.
     * 
     * @param customData
     *            the new custom data
     */
    public void setCustomData(JSONObject customData) {
        this.mCustomData = customData;
    }

    /**
     * Sets the DRM attributes.
     * 
     * @param drmAttributes
     *            the new drm attributes
     */
    public void setDrmAttributes(JSONObject drmAttributes) {
        this.mDrmAttributes = drmAttributes;
    }

    /**
     * Sets the internal authorization token.
     * 
     * @param internalAuthorizationToken
     *            the new internal authorization token
     */
    public void setInternalAuthorizationToken(Object internalAuthorizationToken) {
        this.mInternalAuthorizationToken = internalAuthorizationToken;
    }

    /**
     * Sets the playback properties.
     * 
     * @param playbackProperties
     *            the new playback properties
     */
    public void setPlaybackProperties(MediaPlaybackProperties playbackProperties) {
        this.mPlaybackProperties = playbackProperties;
    }

    /**
     * Sets the media description.
     * 
     * @param mediaDescription
     *            the new media description
     */
    public void setMediaDescription(MediaDescription mediaDescription) {
        this.mMediaDescription = mediaDescription;
    }

    /**
     * Sets the content expiry date.
     * 
     * @param contentExpiry
     *            the new content expiry date
     */
    public void setContentExpiry(Date contentExpiry) {
        this.mContentExpiry = contentExpiry;
    }

    /**
     * Sets the authentication expiry date.
     * 
     * @param authenticationExpiry
     *            the new authentication expiry date
     */
    public void setAuthenticationExpiry(Date authenticationExpiry) {
        this.mAuthenticationExpiry = authenticationExpiry;
    }

    /**
     * Returns a JSONObject representation of this
     * {@code DefaultMediaAuthenticationObject} instance. <p>
     * 
     * @return a JSONObject representation of this
     *         {@code DefaultMediaAuthenticationObject} instance.
     * @throws JSONException
     *             in cases where there is a problem creating the object and its
     *             values.
     */
    public JSONObject toJSONObject() throws JSONException {
        // The security realm header and the internal authorization token are not written, so an
        // object rebuilt from this JSON has both null.
        final JSONObject json = new JSONObject();
        // This pattern must stay identical to the one in the JSON constructor.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // putOpt leaves out null values. When read back, a missing field takes the JSON
        // constructor's default: a null URL, an empty header, or an empty JSON object.
        json.putOpt(JSON_KEY_CONTENT_URL, this.mContentUrl);
        json.putOpt(JSON_KEY_MEDIA_CONTAINER_DESCRIPTOR, this.mMediaContainerDescriptor == null ?
                null : this.mMediaContainerDescriptor.toJSONObject());
        json.putOpt(JSON_KEY_LICENSE_URL, this.mLicenseUrl);
        json.putOpt(JSON_KEY_BASIC_HTTP_AUTH_HEADER, this.mBasicHttpAuthenticationHeader);
        json.putOpt(JSON_KEY_CONTENT_BASIC_HTTP_AUTH_HEADER,
                this.mContentBasicHttpAuthenticationHeader);
        json.putOpt(JSON_KEY_ADDITIONAL_URL_PARAMS, SafeJSONObject.convertMapToJsonObject(
                this.mAdditionalUrlParams));
        json.putOpt(JSON_KEY_CUSTOM_DATA, this.mCustomData);
        json.putOpt(JSON_KEY_DRM_ATTRIBUTES, this.mDrmAttributes);
        // Properties and description are wrapped in the default implementations to produce JSON,
        // and the JSON constructor reads that same form back.
        json.putOpt(JSON_KEY_PLAYBACK_PROPERTIES,
                this.mPlaybackProperties == null ? null
                        : new DefaultPlaybackProperties(this.mPlaybackProperties).toJSONObject());
        json.putOpt(JSON_KEY_MEDIA_DESCRIPTION, this.mMediaDescription == null ? null
                : new DefaultMediaDescription(mMediaDescription).toJSONObject());
        // Dates are written at second precision, so milliseconds are lost on a round trip.
        json.putOpt(JSON_KEY_CONTENT_EXPIRY, this.mContentExpiry == null ? null : df
                .format(this.mContentExpiry));
        json.putOpt(JSON_KEY_AUTHENTICATION_EXPIRY,
                this.mAuthenticationExpiry == null ? null : df.format(this.mAuthenticationExpiry));

        return json;
    }

}
