/*
 * Gathers what the player needs to fetch and license one piece of content: the stream URL and
 * container/DRM descriptor, the license URL with its custom data, HTTP authorization headers, URL
 * query parameters and expiry dates. The main constructor builds it from a ContentRecord. It fills
 * the URL parameters from the record and from the plugin's standard parameters, then takes the
 * license URL from a DRM-specific proxy address in the record's extras or, failing that, from the
 * PlayReady alternate address. The other constructors either wrap a ContentItem using its first
 * encoding or add cast-client parameters on top of the record path. After construction the state
 * is only read through the getters, and getMediaDescription exposes the content item through
 * ContentMediaDescription.
 */
package com.ixletor.vstb.openvideoservice;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.core.config.exposed.util.DateUtils;
import com.ixletor.vstb.Base64Encoder;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.model.media.drm.DRMType;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServiceConfiguration;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentEncoding;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.model.ContentFormat;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;
import com.ixletor.vstb.plugin.process.plugin.model.ProxyClient;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackAuthenticationObject implements MediaAuthenticationObject {
    /**
     * Set from the record's start time by the record constructor; left null on the ContentItem and
     * no-argument paths.
     */
    private Date contentExpiryDate;

    private MediaContainerDescriptor mediaContainerDescriptor;
    private String licenseUrl;
    private String basicHttpAuthorizationHeader;
    private String securityRealmHttpAuthenticationHeader;
    /**
     * Always holds subscriberId; the record constructors add content, provider, delivery and
     * configured keys. Callers only see it through an unmodifiable view.
     */
    private Map<String, String> urlParameters;
    /**
     * Replaced by the P-TOKEN/UAT object when the PlayReady fallback runs.
     */
    private JSONObject customData; // Custom Data for DRM license authentication
    /**
     * Raw expiry as stored; getAuthenticationExpiryDate pads it. Null means the record gave zero.
     */
    private Date authenticationExpiryDate;
    /**
     * The ContentRecord itself on the record path, null otherwise.
     */
    private Object internalAuthorizationToken;

    private String contentUrl;
    private String contentBasicHttpAuthorizationHeader;
    private JSONObject drmAttributes;

    /**
     * When set, its remote URL takes the place of contentUrl in getContentUrl.
     */
    private MediaCacheItem mediaCacheItem;
    /**
     * Package-private so ContentMediaDescription can read it; null when built with the no-argument
     * constructor.
     */
    ContentItem contentItem;
    private MediaPlaybackProperties playbackProperties;

    /**
     * Defaults that the ContentItem constructor starts from: unknown format and DRM, no content or
     * license URL, empty custom data and DRM attributes, and subscriberId as the only URL
     * parameter.
     */
    public PlaybackAuthenticationObject()
    {
        this.contentUrl = null;
        this.mediaContainerDescriptor = new MediaContainerDescriptor(MediaFormat.UNKNOWN, DRMDescription.unknownDrmDescription());
        this.urlParameters = new HashMap<String, String>();
        this.urlParameters.put("subscriberId", new OpenVideoSettings().getQuickplayId());
        this.licenseUrl = null;
        this.basicHttpAuthorizationHeader = null;
        this.contentBasicHttpAuthorizationHeader = null;
        this.customData = new JSONObject();
        this.drmAttributes = new JSONObject();
        this.internalAuthorizationToken = null;
        this.authenticationExpiryDate = null;
    }

    /**
     * Only the first encoding is used; with no encodings the defaults stay, so the content URL
     * remains null and the format unknown.
     */
    public PlaybackAuthenticationObject(ContentItem contentItem)
    {
        this();
        this.contentItem = contentItem;
        List<ContentEncoding> encodings = contentItem.getEncodings();
        if(encodings.size() > 0)
        {
            ContentEncoding encoding = encodings.get(0);
            this.contentUrl = encoding.getContentUrl();
            // The container format is inferred from the URL text, while the DRM description comes
            // from the encoding itself.
            ContentFormat format = ContentFormat.getContentFormatTypeFromUrl(this.contentUrl);
            this.mediaContainerDescriptor = new MediaContainerDescriptor(format.getMediaFormat(), encoding.getDrmDescription());
        }
    }

    /**
     * Delegates with no cache item, so getContentUrl returns the record's own URL.
     */
    private PlaybackAuthenticationObject(ContentRecord contentRecord) {
        this(contentRecord, (MediaCacheItem) null);
    }
    /**
     * Does not chain to the no-argument constructor, so every field it relies on is set here; the
     * code treats the record's extras as possibly null, and drmAttributes takes that same value.
     */
    public PlaybackAuthenticationObject(ContentRecord contentRecord, MediaCacheItem mediaCacheItem) {
        this.mediaCacheItem = mediaCacheItem;

        this.contentUrl = contentRecord.getUrl();
        this.mediaContainerDescriptor = new MediaContainerDescriptor(contentRecord.getFormat().getMediaFormat(),
                new DRMDescription(contentRecord.getDrmType(), contentRecord.getCategory()));

        this.customData = new JSONObject();
        this.urlParameters = new HashMap<String, String>();

        this.contentItem = contentRecord.getContentItem();
        this.playbackProperties = contentRecord.getPlaybackProperties();
        
        // The same start time is also sent below as licenseExpDatetime, so the two stay
        // consistent.
        contentExpiryDate = new Date(contentRecord.getStartTime());

        // Prepare standard url parameters and custom data for PlayReady/Widevine
        this.urlParameters.put("subscriberId", new OpenVideoSettings().getQuickplayId());
        // Record values go in as given; numeric ones are turned into text with String.valueOf.
        this.urlParameters.put("contentId", contentRecord.getId());
        this.urlParameters.put("providerId", contentRecord.getTitle());
        this.urlParameters.put("delivery", String.valueOf(contentRecord.getSource().getDeliveryCode()));
        this.urlParameters.put("transactionId", String.valueOf(contentRecord.getExpiryTime()));
        this.urlParameters.put("licenseExpDatetime", String.valueOf(contentRecord.getStartTime()));

        // Only these six keys are copied, and only when present. A configured deviceName is later
        // overwritten by the cast-client constructor.
        Map<String, String> standardUrlParams = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration().getStandardUrlParams();

        if(standardUrlParams.get("appId") != null) {
            urlParameters.put("appId", standardUrlParams.get("appId"));
        }
        if(standardUrlParams.get("carrierId") != null) {
            urlParameters.put("carrierId", standardUrlParams.get("carrierId"));
        }
        if(standardUrlParams.get("apiVersion") != null) {
            urlParameters.put("apiVersion", standardUrlParams.get("apiVersion"));
        }
        if(standardUrlParams.get("apiRevision") != null) {
            urlParameters.put("apiRevision", standardUrlParams.get("apiRevision"));
        }
        if(standardUrlParams.get("appVersion") != null) {
            urlParameters.put("appVersion", standardUrlParams.get("appVersion"));
        }
        if(standardUrlParams.get("deviceName") != null) {
            urlParameters.put("deviceName", standardUrlParams.get("deviceName"));
        }

        // Maps a DRM type to the pair of extras keys that hold its license proxy address and query
        // string. Widevine is always mapped, but PlayReady only when the runtime flag allows it;
        // otherwise PlayReady content goes straight to the fallback below.
        Map<DRMType, Pair<String, String>> drmProxyParams = new HashMap<DRMType, Pair<String, String>>();


        boolean allowAltLaProxy = false;
        // With no configuration the flag stays false and PlayReady is not mapped.
        OpenVideoServiceConfiguration configuration = OpenVideoServicePlugin.getRegisteredPlugin().getConfiguration();
        if(configuration != null) {
            allowAltLaProxy = configuration.getRuntimeParameterBoolean(OpenVideoServiceConfiguration.RuntimeKey.LICENSE_ALLOW_MODERN_PLAYREADY_PROXYING);
        }

        if(allowAltLaProxy) {
            drmProxyParams.put(DRMType.PLAYREADY, new Pair<String, String>("playReadyLicenseProxyAddr", "playReadyLicenseQParams"));
        }

        drmProxyParams.put(DRMType.WIDEVINE, new Pair<String, String>("widevineLicenseProxyAddr", "widevineLicenseQParams"));

        DRMType drmType = contentRecord.getDrmType();
        JSONObject extras = contentRecord.getExtrasJson();
        this.licenseUrl = null;

        // Example: for Widevine content whose extras hold both widevineLicenseProxyAddr and
        // widevineLicenseQParams, the query string is appended directly to the address with no
        // separator added. With only the address, the address is used alone. With no address, the
        // license URL stays null.
        Pair<String, String> proxyParams = drmProxyParams.get(drmType);
        if(proxyParams != null && extras != null) {

            String laUrl = null;
            String qParams = null;

            if(proxyParams.first != null) {
                laUrl = extras.optString(proxyParams.first, null);
            }

            if(proxyParams.second != null) {
                qParams = extras.optString(proxyParams.second, null);
            }

            if(laUrl != null && qParams != null) {
                laUrl += qParams;
            }

            if(laUrl != null) {
                this.licenseUrl = laUrl;
            }
        }

        // Reached when the DRM type has no mapping, the extras are null, or the address key is
        // absent.
        if(licenseUrl == null) {
            // Fall back to the PlayReady alternate license URL and custom data.
            Pair<String, JSONObject> laInfo = buildPlayReadyProxyPair(contentRecord);
            // Null means the content is not PlayReady or has no extras, so the license URL stays
            // null and custom data stays empty. If altLaUrlAddr is missing, the license URL stays
            // null but the custom data is still replaced.
            if(laInfo != null) {
                this.licenseUrl = laInfo.first;
                this.customData = laInfo.second;
            }
        }
        this.basicHttpAuthorizationHeader = contentRecord.getSignature();
        this.contentBasicHttpAuthorizationHeader = null;
        this.securityRealmHttpAuthenticationHeader = contentRecord.getSecurityRealm();
        this.drmAttributes = contentRecord.getExtrasJson();
        this.internalAuthorizationToken = contentRecord;
        // Zero is taken to mean no authentication expiry, leaving the date null.
        Long authenticationExpiry = contentRecord.getAuthenticationExpiry();
        this.authenticationExpiryDate = null;
        if(authenticationExpiry != 0)
        {
            this.authenticationExpiryDate = new Date(authenticationExpiry);
        }
    }

    /**
     * Builds through the record constructor with no cache item. For a connected proxy client it
     * then overwrites deviceName with castClient and adds the client id and bypassAuth; a null
     * client leaves the parameters as they are.
     */
    public PlaybackAuthenticationObject(ContentRecord contentRecord, ProxyClient connectedClient) {
        this(contentRecord);


        if(connectedClient != null) {
            urlParameters.put("deviceName", "castClient");
            urlParameters.put("uniqueId", connectedClient.getProxyClientId());
            urlParameters.put("bypassAuth", "true");
        }
    }

    @Override
    public final MediaPlaybackProperties getPlaybackProperties() {
        return playbackProperties;
    }

    @Override
    public final MediaDescription getMediaDescription() {
        // A new wrapper on each call; it reads this object's content item live.
        return new ContentMediaDescription(this);
    }

    /**
     * Get the Date object representing the content expiry date.
     */
    @Override
    public final Date getContentExpiryDate() {
        return this.contentExpiryDate;
    }

    /**
     * Get the Date object representing the authentication expiry time, or null if none is set.
     *
     *  This also adds 30 seconds of padding to the authentication expiry date.
     */
    @Override
    public final Date getAuthenticationExpiryDate() {
        // Example: a stored expiry of 1,000,000 ms comes back as 1,030,000 ms. A fresh Date is
        // built each time, so the stored one is never handed out.
        return (this.authenticationExpiryDate == null) ?
                null :
                new Date(this.authenticationExpiryDate.getTime() + 30000L);
    }

    @Override
    public final boolean isAuthenticationDataValid() {
        // Checks the padded expiry, so the data still counts as valid for up to 30 seconds past
        // the stored time.
        return DateUtils.isDateNotExpired(getAuthenticationExpiryDate());
    }

    @Override
    public final String getContentUrl() {
        // A cache item, set only through the record constructors, takes priority over the stored
        // content URL.
        if(mediaCacheItem != null) {
            return mediaCacheItem.getRemoteUrl();
        } else {
            return contentUrl;
        }
    }

    @Override
    public final MediaContainerDescriptor getMediaContainerDescription() {
        return this.mediaContainerDescriptor;
    }

    @Override
    public final String getLicenseUrl() {
        return this.licenseUrl;
    }

    @Override
    public final String getBasicHttpAuthorizationHeader() {
        return this.basicHttpAuthorizationHeader;
    }

    @Override
    public final String getContentBasicHttpAuthorizationHeader() {
        return this.contentBasicHttpAuthorizationHeader;
    }

    @Override
    public final String getSecurityRealmHttpAuthenticationHeader() {
        return this.securityRealmHttpAuthenticationHeader;
    }

    @Override
    public final JSONObject getCustomData() {
        return this.customData;
    }

    @Override
    public final Map<String, String> getUrlParameters() {
        // A read-only view over the live map: callers cannot modify it, but it reflects the
        // object's current entries.
        return Collections.unmodifiableMap(this.urlParameters);
    }

    @Override
    public final JSONObject getDrmAttributes() {
        // Returned without copying; on the record path it is the record's own extras object.
        return this.drmAttributes;
    }

    @Override
    public final Object getInternalAuthorizationToken() {
        return this.internalAuthorizationToken;
    }

    @Override
    public final String toString() {
        // Built by reflection over every field, so new fields show up without changes here.
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }

    /**
     * Returns null unless the record is PlayReady and has extras. Otherwise the pair holds the
     * altLaUrlAddr value (null if absent) and a new custom-data object. That object gets P-TOKEN
     * when the record has an auth token and UAT when the library configuration holds a user access
     * token.
     */
    private static Pair<String, JSONObject> buildPlayReadyProxyPair(ContentRecord contentRecord) {
        JSONObject extras = contentRecord.getExtrasJson();

        // Embed PlayReady data with the alternate license URL
        if(contentRecord.getDrmType() == DRMType.PLAYREADY && extras != null) {
            String altLaUrlAddr = extras.optString("altLaUrlAddr", null);
            JSONObject customData = new JSONObject();

            // Add P-Token to custom data if the token exists
            String authToken = contentRecord.getAuthToken();
            // A failed insert is only logged, so the pair is still returned without P-TOKEN.
            if(authToken != null) {
                try {
                    customData.put("P-TOKEN", authToken);
                } catch (JSONException e) {
                    CoreManager.aLog().w("Failed to insert P-Token to custom data due to " + e);
                }
            }

            // Add UAT to custom data if the token exists
            LibraryConfiguration config = LibraryManager.getInstance().getConfiguration();
            if(config.getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN) != null) {
                // The token is Base64-encoded first when the configuration flag asks for it; any
                // failure here, including during encoding, is logged and UAT is left out.
                try {
                    String uat = config.getRuntimeParameterString(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN);
                    if(config.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.USER_ACCESS_TOKEN_ENCODE_BASE64)) {
                        // Base64 encode required
                        uat = Base64Encoder.encode(uat);
                    }
                    customData.put("UAT", uat);
                } catch (Exception e) {
                    CoreManager.aLog().w("Failed to insert UAT to custom data due to " + e);
                }
            }

            return new Pair<String, JSONObject>(altLaUrlAddr, customData);
        }
        return null;
    }
}
