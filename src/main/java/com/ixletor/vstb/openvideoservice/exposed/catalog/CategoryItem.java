package com.ixletor.vstb.openvideoservice.exposed.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.openvideoservice.CatalogJsonParser;

import org.json.JSONObject;

/**
 * Represents a category within a catalog.
 */
public class CategoryItem extends CatalogItem implements Parcelable {
    
    private boolean isRootOfCatalog = false;
    protected boolean isSubscribable;

    private boolean autoDownload = false;
    private boolean notification = false;
    
    /**
     * Create an instance of {@link CategoryItem}.
     */
    public CategoryItem() {
    } //CategoryItem

    /**
     * Create an instance of {@link CategoryItem} from the values in the pacelled 
     * data source.
     * @param sourceParcel - data in the parcel.
     */
    public CategoryItem(Parcel sourceParcel) {
        // Fields must be read in exactly the order writeToParcel writes them. searchScore,
        // autoDownload and notification are not parcelled, so they come back at their defaults.
        id = sourceParcel.readString();
        name = sourceParcel.readString();
        description = sourceParcel.readString();
        iconUrl = sourceParcel.readString();
        iconCreatedDatetime = sourceParcel.readLong();
        locale = sourceParcel.readString();
        groupType = sourceParcel.readString();
        setContextPathsFromString(sourceParcel.readString());
        
        // writeToParcel writes "" when there are no attributes; parsing "" throws, so that case is
        // logged here and extendedAttributes stays null.
        String extendedAttributesString = sourceParcel.readString();
        try {
            this.extendedAttributes = JSONArrayInstrumentation.init(extendedAttributesString);
        } catch (Exception ex) {
            CoreManager.aLog().e("Could not read extendedAttributes from parcel: " + extendedAttributesString, ex);
        }

        // boolean fields - can't directly store a boolean, so use an int.
        isSubscribable = (sourceParcel.readInt() == 1 ? true : false);
        // isSubscribable is read before isRootOfCatalog, matching the write order.
        isRootOfCatalog = (sourceParcel.readInt() == 1 ? true : false);
    } //CategoryItem

    /**
     * Create a {@link CatalogItem} (as a {@link CategoryItem} instance) from 
     * the values in the JSON object.
     * @param clientCategorySource - JSON data.
     * @return a category item instance representing the data in the JSON data.
     * @throws Exception - some error in processing the JSON data.
     */
    public static CategoryItem fromJSON(JSONObject clientCategorySource) throws Exception {
        CategoryItem catItem = CatalogJsonParser.parseCategory(clientCategorySource);
        return catItem;
    } //fromJSON

    /**
     * Creates and returns the root of a catalog.
     * @return an empty catalog.
     */
    public static CategoryItem getCatalogRoot() {
        // The root has no id, name or context paths.
        CategoryItem catOVRoot = new CategoryItem();
        catOVRoot.isRootOfCatalog = true;
        return catOVRoot;
    } //getCatalogRoot

    /**
     * Implements hashcode using the value of contextPaths (an ArrayList) converted to a 
     * String.
     */
    @Override
    public int hashCode() {
        // Overrides the id-based hash with the context path string, e.g. ["a", "b"] hashes "a#b#";
        // this must stay consistent with equals.
        return getContextPathsAsString().hashCode();
    } //hashCode

    /**
     * Implements equals by comparing the context paths converted to a String.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            // A null argument or a non-CategoryItem throws inside the try and yields false. Items
            // with no context paths, such as every root, are equal to each other.
            return getContextPathsAsString().equals(((CategoryItem)obj).getContextPathsAsString());
        } catch (Exception ex) {
            // not a comparable category item
        }
        return false;
    } //equals

    /**
     * Indicates whether this category represents the top of the catalog.
     * @return - true if this is the root of a catalog, false if not.
     */
    public boolean isRootOfCatalog() {
        return this.isRootOfCatalog;
    } //isRootOfCatalog

    /**
     * Parcelable required method. <br>
     * <br>Implements Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeLong(iconCreatedDatetime);
        dest.writeString(locale);
        dest.writeString(groupType);
        dest.writeString(getContextPathsAsString());
        // A null attribute array is written as "".
        dest.writeString(extendedAttributes == null ? "" : JSONArrayInstrumentation.toString(extendedAttributes));
        dest.writeInt(isSubscribable == true ? 1 : 0);
        dest.writeInt(isRootOfCatalog == true ? 1 : 0);
    } //writeToParcel

    /**
     * Parcelable required method. <br>
     * <br>Implements Parcelable.
     */
    @Override
    public int describeContents() {
        // nothing special to describe
        return 0;
    } //describeContents

    /**
     * Parcel creator for {@link CategoryItem}.<br>
     * Implements Parcelable.
     */
    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {

        public CategoryItem createFromParcel(Parcel sourceParcel) {
            return new CategoryItem(sourceParcel);
        } //createFromParcel

        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        } //newArray

    };

    /**
     * Checks whether user can subscribe to this category.
     * @return true: User can subscribe; 
     * <br>false: otherwise.
     */
    public boolean isSubscribable() {
        return isSubscribable;
    }//isSubscribable

    /**
     * Sets whether users can subscribe to this category.
     * @param isSubscribable
     */
    public void setSubscribable(boolean isSubscribable) {
        this.isSubscribable = isSubscribable;
    }//setSubscribable

    /* (non-Javadoc)
     * @see CatalogItem#getType()
     */
    @Override
    public int getType() {
        // -1 is the code Type.getType maps to Type.CatalogItem.
        return -1;
    } //getType

    /* (non-Javadoc)
     * @see CatalogItem#setType(int)
     */
    @Override
    public void setType(int newValue) {
        // do nothing - this is the reference value for a category object
    } //setType

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    } //setAutoDownload

    public boolean isAutoDownloadEnabled() {
        return autoDownload;
    } //isAutoDownloadEnabled
    
    public void setNotification(boolean notification) {
        this.notification = notification;
    } //setNotification

    public boolean isNotificationEnabled() {
        return notification;
    } //isNotificationEnabled
}
