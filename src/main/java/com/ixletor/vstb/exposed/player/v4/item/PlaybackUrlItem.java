package com.ixletor.vstb.exposed.player.v4.item;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.media.core.DefaultMediaDescription;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link PlaybackUrlItem} represents an {@link PlaybackItem} that can be streamed to the Player for playback of a item that has a valid url.
 */
public class PlaybackUrlItem extends PlaybackItem {

    /**
     * This defines the Class Type identifier for a {@link PlaybackUrlItem}.
     * This is used to generate serialized versions of this base class accurately (with resolution of the correct class type)
     */
    public static final String PLAYBACK_URL_ITEM_CLASS_TYPE_ID = "PLAYBACK_URL";

    /**
     * This is the list of attributes that are supported and defined by this {@link #PLAYBACK_URL_ITEM_CLASS_TYPE_ID} type.
     *
     * @see {@link #getAttributes()}
     */
    private final JSONObject attributes;

    // ------------------------------------------------------------------------------------------ //
    // Constructors

    /**
     * This constructor builds a {@link PlaybackUrlItem} from the details provided by a {@link #toJSONObject()} result.
     * <p/>
     * If the URL specific attributes are missing, a warning is logged and empty attributes are used.
     *
     * @param jsonObject This defines the internal representation of the the {@link PlaybackUrlItem} details extracted out of the {@link #toJSONObject()} method.
     */
    public PlaybackUrlItem(JSONObject jsonObject) {
        // The base class reads its own fields first. The URL attributes sit under the key that
        // toJSONObject writes, so that key must stay the same in both places.
        super(jsonObject);

        // ------------------------------------------------------------------------------------------ //
        // Decode the Playback item specific details
        JSONObject inputJSON = jsonObject.optJSONObject("JSON_ATTR_URL_PLAYBACK_ITEM_ATTRIBUTES");
        if (inputJSON == null) {
            CoreManager.aLog().w("Warning: Missing URL Attributes in PlaybackUrlItem JSON Object: " + (jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));
            // An empty object keeps attributes non-null, so the getters return empty strings
            // instead of throwing when the nested block is absent.
            inputJSON = new JSONObject();
        }
        // Every constructor assigns attributes, so this field is never null after construction.
        this.attributes = inputJSON;
    }

    /**
     * This constructs the {@link PlaybackUrlItem} with the url provided and a clear DRM description.
     *
     * @param url This defines the url to be streamed by the {@link PlaybackUrlItem}.
     * @see #PlaybackUrlItem(String, MediaContainerDescriptor, MediaDescription)
     */
    public PlaybackUrlItem(String url) {
        // A URL-only item is treated as unprotected content.
        this(url, DRMDescription.clearDrmDescription());
    }

    /**
     * This constructs the {@link PlaybackUrlItem} with the url provided.
     *
     * @param url             This defines the url to be streamed by the {@link PlaybackUrlItem}.
     * @param drmDesciription This defines the drm description details associated with the {@link PlaybackUrlItem}.
     * @see #PlaybackUrlItem(String, MediaContainerDescriptor, MediaDescription)
     */
    public PlaybackUrlItem(String url, DRMDescription drmDesciription) {
        this(url, drmDesciription, null);
    }

    /**
     * This constructs the {@link PlaybackUrlItem} with the url provided.
     *
     * @param url              This defines the url to be streamed by the {@link PlaybackUrlItem}.
     * @param drmDesciription  This defines the drm description details associated with the {@link PlaybackUrlItem}.
     * @param mediaDescription This defines the media description information defining the media being streamed.
     * @see #PlaybackUrlItem(String, MediaContainerDescriptor, MediaDescription)
     */
    public PlaybackUrlItem(String url, DRMDescription drmDesciription, MediaDescription mediaDescription) {
        // The media format is worked out from the URL text alone, so the URL must carry enough for
        // MediaFormat to recognise it.
        this(url, new MediaContainerDescriptor(MediaFormat.getMediaFormatTypeFromUrl(url), drmDesciription), mediaDescription);
    }

    /**
     * This constructs the {@link PlaybackUrlItem} with the url provided.
     *
     * @param url                  This defines the url to be streamed by the {@link PlaybackUrlItem}.
     * @param mediaContainerDetail This defines the media container details associated with the {@link PlaybackUrlItem}.
     * @param mediaDescription     This defines the media description associated with the {@link PlaybackUrlItem}.
     * @see #PlaybackUrlItem(String, String, MediaContainerDescriptor, MediaDescription)
     */
    public PlaybackUrlItem(String url, MediaContainerDescriptor mediaContainerDetail, MediaDescription mediaDescription) {
        // Passing null as the event media id makes the full constructor derive one from the URL.
        this(null, url, mediaContainerDetail, mediaDescription);
    }

    /**
     * This constructs the {@link PlaybackUrlItem} with the url provided.
     *
     * @param eventMediaId         This defines the customized EventMediaID to be assigned to this PlaybackUrlItem
     * @param url                  This defines the url to be streamed by the {@link PlaybackUrlItem}.
     * @param mediaContainerDetail This defines the media container details associated with the {@link PlaybackUrlItem}.
     * @param mediaDescription     This defines the media description associated with the {@link PlaybackUrlItem}.
     * @see #getEventMediaId()
     */
    public PlaybackUrlItem(String eventMediaId, String url, MediaContainerDescriptor mediaContainerDetail, MediaDescription mediaDescription) {
        // The container descriptor goes to the base class. Only the URL, event id, plugin id and
        // media description are kept in attributes.
        super(mediaContainerDetail);

        this.attributes = new JSONObject();

        // Derive an event media id from the url when none is given
        if (StringUtils.isEmpty(eventMediaId)) {
            // The derived id depends only on the URL string's hash, so the same URL always gives
            // the same id. For example, a URL of "a" gives "PLAYBACK-URL-97". Hashes can be
            // negative, which gives a double dash. In this branch the url must not be null.
            eventMediaId = "PLAYBACK-URL-" + url.hashCode();
        }

        try {
            // With org.json, putting a null value stores no key, so getUrl would then return an
            // empty string.
            this.attributes.put("url", url);
            this.attributes.put("eventMediaId", eventMediaId);
            this.attributes.put("pluginId", "vstb");
            // The description is stored as JSON rather than as an object, so it survives
            // toJSONObject and the JSON constructor.
            this.attributes.put("mediaDescription", new DefaultMediaDescription(mediaDescription).toJSONObject());
        } catch (final JSONException e) {
            // The keys are fixed non-null strings, so JSONException is not expected here. It is
            // rethrown unchecked so the constructor signature stays free of checked exceptions.
            throw new RuntimeException(e);
        }
    }


    // ------------------------------------------------------------------------------------------ //
    // Getter and Setters for the Playback Item

    /**
     * This retrieves the list of attributes associated with the Playback URL Item.
     *
     * @return The method always returns a non-null attributes JSON object structure.
     */
    public JSONObject getAttributes() {
        // This returns the live object, not a copy. Changing "url" through it changes getUrl,
        // getId, equals and hashCode.
        return this.attributes;
    }

    /**
     * This retrieves the URL of the playback item.
     *
     * @return This result provides the Media URL Location Identifier including access details.
     */
    public String getUrl() {
        // optString gives an empty string when the key is missing, so this never returns null.
        return this.attributes.optString("url");
    }

    /**
     * This retrieves the {@link DRMDescription} details associated with the {@link PlaybackUrlItem}.
     *
     * @return This result provides the DRM specific creadentials for playing the Playback item
     */
    public DRMDescription getDrmDescription() {
        return this.getMediaContainerDescriptor().getDrmDescription();
    }

    /**
     * @see PlaybackItem#getId()
     */
    @Override
    public String getId() {
        // The URL doubles as the item id, so two items with the same URL share an id.
        return this.getUrl();
    }

    /**
     * @see PlaybackItem#getEventMediaId()
     */
    @Override
    public String getEventMediaId() {
        return this.attributes.optString("eventMediaId");
    }

    /**
     * This provides the Plugin identifier for the plugin this is associated with the underlying plugin.
     *
     * @return This defines the Plugin Id for the plugin that is responsible for processing this class.
     */
    @Override
    public String getPluginId() {
        // This must match the "pluginId" value stored in attributes by the full constructor.
        return "vstb";
    }

    /**
     * This gets the object class identifier for this object. This helps ensure serializable references.
     *
     * @return This defines the object class identifier that helps uniquely identify this object in order to resolve it properly.
     */
    @Override
    public String getObjectClassIdentifier() {
        // Serialized items are resolved back to this class by this value. Changing it stops
        // previously saved items from resolving to PlaybackUrlItem.
        return PLAYBACK_URL_ITEM_CLASS_TYPE_ID;
    }

    /**
     * This defines the source of the media for the {@link PlaybackUrlItem}.
     *
     * @return The method can return the non-null code that should represent the request type.
     */
    @Override
    public MediaSource getMediaSource() {
        return MediaSource.HTTP_STREAMING;
    }

    /**
     * This is the default details on the media being played back using the {@link PlaybackUrlItem#getUrl()}.
     *
     * @return This defines the default media description for the {@link PlaybackUrlItem}, built from the stored media description attributes.
     */
    @Override
    public MediaDescription getMediaDescription() {
        // A new description is built on every call, so changes to the returned object are not
        // kept.
        return new DefaultMediaDescription(this.attributes.optJSONObject("mediaDescription"));
    }


    // ------------------------------------------------------------------------------------------ //
    // Playback Item Specific Method Access

    /**
     * @see PlaybackItem#toString()
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlaybackUrlItem{");
        sb.append("mUrl='").append(this.getUrl()).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Overrides the parent {@link #toJSONObject()} for this class type.
     * Adds the PlaybackUrlItem specific attributes to the parent {@link PlaybackItem#toJSONObject()} conversion.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Generate the base Class Details first
        JSONObject o = super.toJSONObject();

        // Derived Class Specific Details
        if (this.attributes != null) {
            // The constructor that takes a JSONObject reads this same key back.
            o.put("JSON_ATTR_URL_PLAYBACK_ITEM_ATTRIBUTES", this.attributes);
        }

        return o;
    }


    // ------------------------------------------------------------------------------------------ //
    // Object Specific Method Access

    /**
     * Determines the equality of the Object passed using the url and DRM description of the playback item.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        final PlaybackUrlItem that = (PlaybackUrlItem) o;

        // Validate whether the items should be equal in value.
        if (this.getUrl() != null ? !this.getUrl().equals(that.getUrl()) : that.getUrl() != null) return false;
        if (this.getDrmDescription() != null ? !this.getDrmDescription().equals(that.getDrmDescription()) : that.getDrmDescription() != null) return false;

        return true;
    }

    /**
     * Calculates and returns the Hash Value of the object defined by the details of the playback item.
     */
    @Override
    public int hashCode() {
        int result = this.getUrl() != null ? this.getUrl().hashCode() : 0;
        // This uses the same two fields as equals, so equal items hash alike. The 31 multiplier
        // mixes the URL hash with the DRM hash.
        result = 31 * result + (this.getDrmDescription() != null ? this.getDrmDescription().hashCode() : 0);

        return result;
    }
}
