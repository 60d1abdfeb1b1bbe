/*
 * Row model for a list, fixed once built, since it has no setters. Four constructors set resource
 * id, title and icon, with or without a position and a subtitle. The getters return those values,
 * and some return them a second time under other names.
 */
package tv.velrinia.androidbeta.models;

import android.graphics.drawable.Drawable;

public class MeListItem{

    private int position;
    private String title;
    private String subtitle;
    private Drawable icon;
    private int resourceId;

    /**
     * Constructors that take no subtitle store "" rather than null, so getSubtitle and getDetail
     * return "" for those rows.
     */
    public MeListItem(int position, int resourceId, String title, Drawable icon) {
        this.position = position;
        this.resourceId = resourceId;
        this.title = title;
        this.icon = icon;
        this.subtitle = "";
    }

    /**
     * No position is taken here, so position stays 0 and getPosition and getId report 0.
     */
    public MeListItem(int resourceId, String title, Drawable icon) {
        this.resourceId = resourceId;
        this.title = title;
        this.icon = icon;
        this.subtitle = "";
    }

    /**
     * The subtitle is stored as passed and may be null, unlike the constructors that default it to
     * "".
     */
    public MeListItem(int position, int resourceId, String title, String subtitle, Drawable icon) {
        this.position = position;
        this.resourceId = resourceId;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public MeListItem(int resourceId, String title, String subtitle, Drawable icon) {
        this.resourceId = resourceId;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getTitle(){
        return this.title;
    }
    public String getSubtitle(){
        return this.subtitle;
    }
    public Drawable getIcon(){
        return this.icon;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Second name for the subtitle field.
     */
    public String getDetail() {
        return subtitle;
    }

    /**
     * Returns position, so all rows built without a position share the id 0.
     */
    public int getId() {
        return position;
    }

    /**
     * Returns resourceId, the same value as getResourceId.
     */
    public int getItemType() {
        return resourceId;
    }
}
