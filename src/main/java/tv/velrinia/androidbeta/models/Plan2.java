/*
 * Serializable holder that combines title metadata, such as genre, director, cast, language, year,
 * duration and favorite, with plan terms such as cname, currency, description, price, recurrence
 * and region. Every field is a String, boolean or int, so default Java serialization covers the
 * whole object. Setters store values unchanged, and the id and name getters read cname and title.
 */
package tv.velrinia.androidbeta.models;

import java.io.Serializable;

public class Plan2 implements Serializable{

    private String title;

    private String subtitle;

    private String genre;

    private String director;

    /**
     * cast is one String, kept as given and never split into names.
     */
    private String cast;

    private String language;

    private String year;

    private boolean favorite;

    /**
     * duration is an int with no unit attached here.
     */
    private int duration;

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getYear() {
        return year;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    private String cname;

    public void setCname(String cname) {
        this.cname = cname;
    }
    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * price is a String that getPrice returns unparsed; the currency is a separate field, and
     * nothing here combines or formats the two.
     */
    private String price;

    public void setPrice(String price) {
        this.price = price;
    }
    private boolean recurrence;

    public void setRecurrence(boolean recurrence) {
        this.recurrence = recurrence;
    }
    private String region;

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns cname, so a plan's id is whatever setCname stored, and null before that.
     */
    public String getId() {
        return cname;
    }

    /**
     * Returns title, which setTitle writes.
     */
    public String getName() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
