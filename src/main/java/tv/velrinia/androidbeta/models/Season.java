/*
 * Named group of DownloadRecord entries. addItem and addEpisode append to one list, which the
 * getters return directly, and getName and getTitle both return the name.
 */
package tv.velrinia.androidbeta.models;

import java.util.ArrayList;

public class Season {
    private String name;

    private ArrayList<DownloadRecord> items;

    public Season(String name) {
        this.name = name;
        // items is always null at this point in the constructor, so every Season starts with its
        // own empty list.
        if(this.items == null){
            this.items = new ArrayList<>();
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it change the season.
     */
    public ArrayList<DownloadRecord> getItems() {
        return items;
    }

    /**
     * Appends in call order, keeping duplicates and accepting null.
     */
    public void addItem(DownloadRecord p){
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.items.add(p);
    }

    public void addEpisode(DownloadRecord episode) {
        addItem(episode);
    }

    public ArrayList<DownloadRecord> getEpisodes() {
        return items;
    }

    public String getTitle() {
        return name;
    }
}
