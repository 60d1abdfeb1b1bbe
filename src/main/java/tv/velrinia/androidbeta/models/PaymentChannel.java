package tv.velrinia.androidbeta.models;

/**
 * Plain holder. The URLs are stored as given, with no format check. The rating is an int that
 * defaults to 0, and the strings stay null until set.
 */
public class PaymentChannel {
    private String title;
    private String summary;
    private String synopsis;
    private String thumbnailUrl;
    private String posterUrl;
    private String bannerUrl;
    private String trailerUrl;
    private int rating;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    /**
     * Stores the int directly, with no range check.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }
}
