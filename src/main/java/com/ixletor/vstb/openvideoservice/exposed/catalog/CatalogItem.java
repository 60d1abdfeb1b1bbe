package com.ixletor.vstb.openvideoservice.exposed.catalog;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <b>Not instantiable by user code.</b><br>
 * The base class for all catalog items.
 */
public abstract class CatalogItem implements Cloneable {

    /**
     * Catalog item types for all objects representing an element
     * of a catalog.
     *
     */
    public static enum Type {
        /** Unknown type (error) */
        Unknown,
        /** a {@link ContentItem} item */
        ContentItem,
        /** a {@link CatalogItem} item */
        CatalogItem;

        /**
         * get the {@link Type} enumeration equivalent for the
         * OpenVideoConstants type.
         * @param OVConstant - the OpenVideoConstants type ID for the item type.
         * @return a Type enumeration indicating the type of the item.
         */
        public static Type getType(int OVConstant) {
            // Codes 3 and 4 map to ContentItem and -1 to CatalogItem, which is the value
            // CategoryItem.getType returns; any other code yields Unknown.
            Type result = Unknown;

            switch (OVConstant) {

                case 3:
                case 4:
                    result = Type.ContentItem;
                    break;

                case -1:
                    result = CatalogItem;
                    break;

            } //switch

            return result;
        }
    }

    protected String id;
    protected String name;
    protected String description;
    protected String iconUrl;
    protected long iconCreatedDatetime = 0;
    protected ArrayList<String> contextPaths = new ArrayList<String>();
    protected String groupType;
    protected String locale;
    protected JSONArray extendedAttributes;
    protected double searchScore;

    protected CatalogItem() {
    } //CatalogItem

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + "(" + id + ", " + name + ", " + getContextPathsAsString() + ")]";
    } //toString

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // use the id for all hashcodes
        result = prime * result +
                ((id == null) ? 0 : id.hashCode());

        return result;
    } //hashCode

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;

        } else if (obj == null) {
            result = false;

        } else if (getClass() != obj.getClass()) {
            result = false;

        } else {
            CatalogItem other = (CatalogItem) obj;
            if (id == null) {
                if (other.id != null) {
                    result = false;
                }
            } else if (!id.equals(other.id)) {
                result = false;
            } // if
        } // if

        return result;
    } //equals

     /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CatalogItem clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the context path list is rebuilt to avoid
        // sharing it; addContextPath drops nulls and duplicates on the way.
        CatalogItem result = (CatalogItem)super.clone();

        result.contextPaths = new ArrayList<String>();
        Iterator<String> iterCtx = this.contextPaths.iterator();
        while (iterCtx.hasNext()) {
            result.addContextPath(iterCtx.next());
        } // while

        try {
            // copy the extended attributes
            if (this.extendedAttributes != null) {
                // A string round trip gives the clone its own JSONArray; if that fails the clone
                // keeps the same array reference as this item.
                result.extendedAttributes = JSONArrayInstrumentation.init(JSONArrayInstrumentation.toString(extendedAttributes));
            }
        } catch (Exception ex) {
            CoreManager.aLog().e("Could not copy extendedAttributes to clone: " + (extendedAttributes == null ? "null" : JSONArrayInstrumentation.toString(extendedAttributes)), ex);
        }

        return result;
    } //clone

    /**
     * Is there a valid ID value in the catalog item?
     * @param catalogItem - catalog item to test
     * @return <code>true</code> if has a value.
     */
    public static boolean hasId(CatalogItem catalogItem) {
        // A null item, a null id and an empty id all count as having no id.
        boolean result = false;;
        if (catalogItem != null) {
            String id = catalogItem.getId();
            result = (id != null) && (id.length() > 0);
        } // if
        return result;
    } //hasId

    /**
     * Gets the catalog item type id for this object..
     * @return the catalog item type id for this object.
     */
    public abstract int getType();

    /**
     * Sets the catalog item type id for this object..
     * @param newValue - the new catalog item type id for this object.
     */
    public abstract void setType(int newValue);

    /**
     * Get the {@link Type} enumeration for this catalog item.
     * @return a Type enumeration indicating the type of the item.
     */
    public Type getTypeEnum() {
        return Type.getType(this.getType());
    } //getTypeEnum

    public String getId() {
        return this.id;
    } //getId

    public void setId(String newValue) {
        this.id = newValue;
    } //setId

    public String getName() {
        return this.name;
    } //getName

    public void setName(String newValue) {
        this.name = newValue;
    } //setName

    public String getDescription() {
        return this.description;
    } //getDescription

    public void setDescription(String newValue) {
        this.description = newValue;
    } //setDescription

    public String getIconUrl() {
        return this.iconUrl;
    } //getIconUrl

    public void setIconUrl(String newValue) {
        this.iconUrl = newValue;
    } //setIconUrl

    public long getIconCreatedDatetime() {
        return this.iconCreatedDatetime;
    } //getIconCreatedDatetime

    public void setIconCreatedDatetime(long newValue) {
        this.iconCreatedDatetime = newValue;
    } //setIconCreatedDatetime

    /**
     * Returns the live list, so changes made by the caller change this item.
     */
    public List<String> getContextPaths() {
        return this.contextPaths;
    } //getContextPaths

    /**
     * A non-empty list is kept as given, not copied or de-duplicated; null or empty clears the
     * current list in place, which also empties any list earlier returned by getContextPaths.
     */
    public void setContextPaths(ArrayList<String> newValue) {
        if (newValue != null && !newValue.isEmpty()) {
            this.contextPaths = newValue;
        } else {
            this.contextPaths.clear();
        } // if
    } //setContextPaths

    public void addContextPath(String contextPath) {
        // Null and already present paths are ignored, and insertion order is kept.
        if (contextPath != null && !this.contextPaths.contains(contextPath)) {
            contextPaths.add(contextPath);
        } // if
    } //addContextPath
    
    /**
     * Every path is followed by '#', e.g. ["a", "b"] gives "a#b#" and an empty list gives "". A
     * path containing '#' does not survive setContextPathsFromString.
     */
    public String getContextPathsAsString() {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = this.contextPaths.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next() + "#");
        } // while
        
        return sb.toString();
    } //getContextPathsAsString
    
    /**
     * Null leaves the list untouched; otherwise the list is replaced. Empty tokens are skipped, so
     * "a##b#" gives ["a", "b"], but duplicates are kept.
     */
    public void setContextPathsFromString(String contextPathString) {
        if (contextPathString != null) {
            StringTokenizer sTokenizer = new StringTokenizer(contextPathString, "#");

            this.contextPaths = new ArrayList<String>();
            while (sTokenizer.hasMoreTokens()) {
                String nextToken = sTokenizer.nextToken();
                if (nextToken.length() > 0) {
                    this.contextPaths.add(nextToken);
                }
            }
        } //if
    } //setContextPathsFromString

    /**
     * Null when there are no context paths.
     */
    public String getFirstContextPath() {
        String result = null;

        if (!this.contextPaths.isEmpty()) {
            result = this.contextPaths.get(0);
        }

        return result;
    } //getFirstContextPath

    public void setGroupType(String newValue) {
        this.groupType = newValue;
    } //setGroupType

    public String getGroupType() {
        return this.groupType;
    } //getGroupType

    public String getLocale() {
        return this.locale;
    } //getLocale

    public void setLocale(String newValue) {
        this.locale = newValue;
    } //setLocale
    
    public double getSearchScore() {
        return this.searchScore;
    } //getSearchScore

    public void setSearchScore(double newValue) {
        this.searchScore = newValue;
    } //setSearchScore

    public JSONArray getExtendedAttributes() {
        return extendedAttributes;
    } //getExtendedAttributes
    
    /**
     * Null when no attributes are set.
     */
    public String getExtendedAttributesAsString() {
        return this.extendedAttributes == null ? null : JSONArrayInstrumentation.toString(extendedAttributes);
    } //getExtendedAttributesAsString

    public void setExtendedAttributes(JSONArray newValue) {
        this.extendedAttributes = newValue;
    } //setExtendedAttributes
    
    /**
     * Null or empty input keeps the current attributes, as does a parse failure, which is only
     * logged.
     */
    public void setExtendedAttributes(String newValue) {
        if  (newValue != null && newValue.length() != 0) {
            try {
                this.extendedAttributes = JSONArrayInstrumentation.init(newValue);
            } catch (JSONException jsonex) {
                CoreManager.aLog().e("Could not parse extendedAttributes: " + newValue, jsonex);
            }
        }
    } //setExtendedAttributes
}
