/*
 * Holds one encoding of a content item (delivery code, network, URL, size, transaction and
 * encoding IDs, and DRM settings) and moves it between forms. It is filled from a ContentRecord, a
 * Parcel, a JSONObject or a DRMDescription. It is written back out through toJSONObject and
 * writeToParcel, which must stay in step with the JSON and Parcel constructors. When built from a
 * record, the DRM fields come from setDrmRightsProperties, and getDrmDescription turns drmId back
 * into a DRMDescription. contentLocalPath lives only in memory, since neither JSON nor Parcel
 * carries it.
 */
package com.ixletor.vstb.openvideoservice.exposed.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.openvideoservice.exposed.OpenVideoConstants.OpenVideoConstantsConverter;
import com.ixletor.vstb.openvideoservice.ContentRecord;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * A helper class to hold an open video metadata encoding information. 
 * 
 * 
 */
public class ContentEncoding implements Parcelable, Cloneable {

    /**
     * Keys shared by the JSON constructor and toJSONObject; renaming one changes both the written
     * and the read name, so JSON stored under the old name would then read back as defaults.
     */
    private static final String JSON_ATTR_DELIVERY_KEY = "delivery";
    private static final String JSON_ATTR_NETWORK_KEY = "network";
    private static final String JSON_ATTR_CONTENT_URL_KEY = "contentUrl";
    private static final String JSON_ATTR_CONTENT_SIZE_KEY = "contentSize";
    private static final String JSON_ATTR_TRANSACTION_ID_KEY = "transactionId";
    private static final String JSON_ATTR_ENCODING_ID_KEY = "encodingId";
    private static final String JSON_ATTR_DRM_ID_KEY = "drmId";
    private static final String JSON_ATTR_DRM_VERSION_KEY = "drmVersion";
    private static final String JSON_ATTR_DRMKEY_KEY = "drmKey";
    
    private int delivery; 
    private String network;
    private String contentUrl;
    private long contentSize;
    private long transactionId;
    private long encodingId;

    // This is the drmId value
    private int drmId = 0;
    // this is DRM version 
    private String drmVersion = ""; 
    /**
     * Not written to JSON or to a Parcel, so it is null after either round trip; only
     * setDrmRightsProperties changes it.
     */
    private String contentLocalPath = null;
    private String drmKey = null;

    public ContentEncoding() {
    } //ContentEncoding

    /**
     * A null record, or a record whose source, network or version is null, throws
     * NullPointerException before setDrmRightsProperties is reached; otherwise that call fills
     * drmId, drmVersion and drmKey from the same record.
     */
    public ContentEncoding(ContentRecord contentRecord) {
        // map the record values to encoding values
        this.delivery = contentRecord.getSource().getDeliveryCode();
        this.network = contentRecord.getNetwork().getNetworkName();
        this.contentUrl = contentRecord.getUrl();
        this.contentSize = contentRecord.getCreatedTime();
        this.transactionId = contentRecord.getExpiryTime();
        this.encodingId = contentRecord.getVersion().intValue();
        setDrmRightsProperties(contentRecord);
    } //ContentEncoding

    /**
     * Reads in exactly the order writeToParcel writes: delivery, network, URL, size, transaction
     * ID, encoding ID, drmId, drmVersion, drmKey; changing one side alone shifts every later
     * field.
     */
    public ContentEncoding(Parcel source) {
        this.delivery = source.readInt();
        this.network = source.readString();
        this.contentUrl = source.readString();
        this.contentSize = source.readLong();
        this.transactionId = source.readLong();
        this.encodingId = source.readLong();
        this.drmId = source.readInt();
        this.drmVersion = source.readString();
        this.drmKey = source.readString();
    } //ContentEncoding

    /**
     * Missing keys fall back to 0 from optInt and optLong and to an empty string from optString,
     * so a missing drmKey becomes "" rather than the null the field starts with.
     */
    public ContentEncoding(JSONObject jsonObject) {
        this.delivery = jsonObject.optInt(JSON_ATTR_DELIVERY_KEY);
        this.network = jsonObject.optString(JSON_ATTR_NETWORK_KEY);
        this.contentUrl = jsonObject.optString(JSON_ATTR_CONTENT_URL_KEY);
        this.contentSize = jsonObject.optLong(JSON_ATTR_CONTENT_SIZE_KEY);
        this.transactionId = jsonObject.optLong(JSON_ATTR_TRANSACTION_ID_KEY);
        this.encodingId = jsonObject.optLong(JSON_ATTR_ENCODING_ID_KEY);
        this.drmId = jsonObject.optInt(JSON_ATTR_DRM_ID_KEY);
        this.drmVersion = jsonObject.optString(JSON_ATTR_DRM_VERSION_KEY);
        this.drmKey = jsonObject.optString(JSON_ATTR_DRMKEY_KEY);
    }
    
    /**
     * Converts current object to JSONObject.
     * 
     * @return JSONobject containing the values for each member.
     * @throws a JSONException either when put method fails or resolving key or accessing value fails within put method()
     */
    public JSONObject toJSONObject() throws JSONException {
        // A null network, contentUrl or drmKey is not stored, because JSONObject.put with a null
        // value removes the key; reading the result back through the JSON constructor turns those
        // into empty strings.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_ATTR_DELIVERY_KEY, this.delivery);
        jsonObject.put(JSON_ATTR_NETWORK_KEY, this.network);
        jsonObject.put(JSON_ATTR_CONTENT_URL_KEY, this.contentUrl);
        jsonObject.put(JSON_ATTR_CONTENT_SIZE_KEY, this.contentSize);
        jsonObject.put(JSON_ATTR_TRANSACTION_ID_KEY, this.transactionId);
        jsonObject.put(JSON_ATTR_ENCODING_ID_KEY,this.encodingId);
        jsonObject.put(JSON_ATTR_DRM_ID_KEY, this.drmId);
        jsonObject.put(JSON_ATTR_DRM_VERSION_KEY, this.drmVersion);
        jsonObject.put(JSON_ATTR_DRMKEY_KEY, this.drmKey);
        return jsonObject;
    }

    /**
     * The Long id is unboxed into encodingId, so a null id or a null drmDescription throws
     * NullPointerException; delivery, network, URL, size and transaction ID keep their defaults of
     * 0 or null.
     */
    public ContentEncoding(Long id, DRMDescription drmDescription) {

        this.encodingId = id;
        this.drmId = drmDescription.getType().getDrmTypeIntValue();
        this.drmVersion = drmDescription.getVersion();
    } //ContentEncoding

    /**
     * Sets only the DRM type and version; encodingId and every other field keep their defaults.
     */
    public ContentEncoding(DRMDescription drmDescription) {
        this.drmId = drmDescription.getType().getDrmTypeIntValue();
        this.drmVersion = drmDescription.getVersion();
    } //ContentEncoding

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ContentEncoding clone() throws CloneNotSupportedException {
        // A field-by-field copy gives an independent clone here because every field is a primitive
        // or an immutable String.
        return (ContentEncoding)super.clone();
    } //clone

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds the text by reflection over the fields, so added fields appear without changes
        // here.
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    } //toString

    /*
     * Parcelable(non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; contentLocalPath is not written.
        dest.writeInt(this.delivery);
        dest.writeString(this.network);
        dest.writeString(this.contentUrl);
        dest.writeLong(this.contentSize);
        dest.writeLong(this.transactionId);
        dest.writeLong(this.encodingId);
        dest.writeInt(this.drmId);
        dest.writeString(this.drmVersion);
        dest.writeString(this.drmKey);
    } //writeToParcel
    
    public static final Parcelable.Creator<ContentEncoding> CREATOR = new Parcelable.Creator<ContentEncoding>() {
        @Override
        public ContentEncoding createFromParcel(Parcel source) {
            return new ContentEncoding(source);
        } //createFromParcel

        @Override
        public ContentEncoding[] newArray(int size) {
            return new ContentEncoding[size];
        }
    };

    /*
     * Parcelable(non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    } //describeContents

    public int getDelivery() {
        return delivery;
    } //getDelivery

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    } //setDelivery

    public String getNetwork() {
        return network;
    } //getNetwork

    public void setNetwork(String network) {
        this.network = network;
    } //setNetwork

    public String getContentUrl() {
        return contentUrl;
    } //getContentUrl

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    } //setContentUrl

    public long getContentSize() {
        return contentSize;
    } //getContentSize

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    } //setContentSize

    public long getTransactionId() {
        return transactionId;
    } //getTransactionId

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    } //setTransactionId

    public long getEncodingId() {
        return encodingId;
    } //getEncodingId

    public void setEncodingId(long encodingId) {
        this.encodingId = encodingId;
    } //setEncodingId

    public void setDrmId(int drmId) {
        this.drmId = drmId;
    } //setDrmId

    public int getDrmId() {
        return drmId;
    } //getDrmId

    public void setDrmVersion(String drmVersion) {
        this.drmVersion = drmVersion;
    } //setDrmVersion

    public String getDrmVersion() {
        return drmVersion;
    } //getDrmVersion

    public DRMDescription getDrmDescription() {
        // Builds a new description on each call by mapping drmId back through the converter, so
        // later setDrmId or setDrmVersion calls show in the next result.
        return new DRMDescription(OpenVideoConstantsConverter.openVideoConstantToDrmType(drmId), drmVersion);
    } //getDrmDescription

    public String getDrmKey() {
        return drmKey;
    } //getDrmKey

    public void setDrmRightsProperties(ContentRecord contentRecord) {

        // A null record resets contentLocalPath and every DRM field to the values the fields start
        // with: drmId 0, an empty version, and a null key and path.
        if(contentRecord != null) {

            // Each call with a record replaces all three DRM values, so values set earlier through
            // setDrmId or setDrmVersion are lost.
            this.drmId = contentRecord.getDrmType().getDrmTypeIntValue();
            this.drmVersion = contentRecord.getCategory();
            this.drmKey = contentRecord.getImageUrl();
            
        } else {
            this.contentLocalPath = null;
            this.drmId = 0;
            this.drmVersion = "";
            this.drmKey = null;
        }
    } //setDrmRightsProperties

}
