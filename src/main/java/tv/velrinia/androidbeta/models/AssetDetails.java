/*
 * Holds one asset's display fields, filled one by one through setters; id, subtitle and label are
 * read back through getters, and the other fields are kept only as set.
 */
package tv.velrinia.androidbeta.models;

public class AssetDetails {

    private String id;
    private int rank;
    private String name;
    private String subtitle;
    private String label;
    private String link;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Its readers show it as the collection's name, which the parser sets with setName. */
    public String getImageUrl() {
        return this.name;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String banner;

    public void setBanner(String banner) {
        this.banner = banner;
    }
    private int counter;

    public void setCounter(int counter) {
        this.counter = counter;
    }
    /** The cover image, which the readers load through getLabel. */
    public void setCover(String cover) {
        // Shares the label field with setLabel, so whichever of the two runs last decides what
        // getLabel returns.
        this.label = cover;
    }
    private String logo;

    public void setLogo(String logo) {
        this.logo = logo;
    }
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
