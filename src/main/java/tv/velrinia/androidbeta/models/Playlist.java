/*
 * Describes a playlist: its id and slug, its display text and image, a type string, a live flag
 * and the MediaItem2 entries it lists. All fields are set through setters; items stays null until
 * setItems is called, and the list passed in is kept as the same object.
 */
package tv.velrinia.androidbeta.models;

import java.util.List;

public class Playlist {

    private String id;
    private String slug;
    private String name;
    private String description;
    private String imageUrl;
    private String type;
    /**
     * false until setLive(true) is called.
     */
    private boolean isLive;


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    private List<MediaItem2> items;

    public List<MediaItem2> getItems() {
        return items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setItems(
            List<MediaItem2> items) {
        this.items = items;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }
}
