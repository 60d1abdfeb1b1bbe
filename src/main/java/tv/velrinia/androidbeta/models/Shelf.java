/*
 * Describes a shelf of MediaItem2 entries with its title, id, description and a PageInfo type.
 * Every field is set and read through accessors, and the item list is kept as the same object that
 * setItems receives.
 */
package tv.velrinia.androidbeta.models;

import java.util.List;

public class Shelf {

    private String title;
    private String id;
    private PageInfo type;
    private String description;
    private String imageUrl;
    private List<MediaItem2> items;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PageInfo getType() {
        return type;
    }

    public void setType(PageInfo type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<MediaItem2> getItems() {
        return items;
    }

    public void setItems(List<MediaItem2> items) {
        this.items = items;
    }
}
