package tv.velrinia.androidbeta.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any field change
 * breaks deserialization of copies written before it. Until their setters run, the ints stay 0,
 * the booleans false, and the strings and lists null.
 */
public class MediaItem2 implements Serializable {

    private String assetUuid;
    private String displayName;
    private String title;
    private String synopsis;
    private String summary;
    private String description;
    private String genre;
    private String language;
    private String director;
    private String posterUrl;
    /**
     * Plain int compared by callers. Two items may share the same value.
     */
    private int sortOrder;
	private String trailerUrl;
    private boolean purchased; // Whether or not the content is purchased by the current user
    /**
     * Stays 0 unless set, which is also what a non-episode reports.
     */
    private int episodeNumber;
    private List<String> castList;
    private String imageUrl;
	private String backdropUrl;
	private String contentType;
    private String copyright;
    /**
     * Numeric age rating, kept apart from the free-text rating field below.
     */
    private int ageRating;
    private String rating;
    private String studio;
	/**
	 * Held as text, so it may be empty or non-numeric.
	 */
	private String releaseYear;
    private boolean subscribed;
    /**
     * Whole seconds. For example, a 90-minute title is 5400.
     */
    private int durationSeconds;
    private boolean drmProtected;
    private boolean downloaded; // Whether or not a file has been downloaded to the device
    /**
     * Both lists are stored and returned by reference, with no copy. Changes made through a
     * getter's result alter this item.
     */
    private ArrayList<DownloadRecord> episodes;
    private ArrayList<SessionCredentials> relatedItems;
    private boolean playable;
    private boolean favorite;
    private boolean hd;
    private int viewCount;

    /**
     * Get the human-readable display name for this asset.
     *
     * @return Asset's display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Set asset's human-readable display name.
     *
     * @param displayName The asset's display name.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Get the duration for this asset in seconds.
     *
     * @return The asset's duration in seconds.
     */
    public int getDurationSeconds() {
        // No conversion is done. Divide by 60 for minutes, so 5400 gives 90.
        return durationSeconds;
    }

    /**
     * Set the asset's duration in seconds.
     *
     * @param durationSeconds Length in seconds.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Get the episode number if the asset is an episode that belongs to a series.
     *
     * @return The episode number.
     */
    public int getEpisodeNumber() {
        return episodeNumber;
    }

    /**
     * Set the episode number if the asset is an episode that belongs to a series.
     *
     * @param episodeNumber Episode number.
     */
    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * Get the asset's summary.
     *
     * @return The asset's summary.
     */
    public String getSynopsis() {
		// This reads the summary field, which setSummary writes. The synopsis field is read by
		// getSynopsisText and written by setSynopsis.
		return summary;
    }

    /**
     * Set the asset's summary.
     *
     * @param summary The asset's summary.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }


	/**
     * Get the url for the trailer for this asset.
     *
     * @return The trailer's url.
     */
    public String getTrailerUrl() {
        return trailerUrl;
    }

    /**
     * Set the trailer for this title.
     *
     * @param trailerUrl The url of the trailer.
     */
    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

	/**
     * Check if this asset is DRM protected.
     *
     * @return <code>true</code> if this asset is DRM protected, otherwise <code>false</code>.
     */
    public boolean isDrmProtected() {
        return drmProtected;
    }

	/**
     * Set if this asset is protected by DRM or not.
     *
     * @param drmProtected Whether or not this asset is protected by DRM.
     */
    public void setDrmProtected(boolean drmProtected) {
        this.drmProtected = drmProtected;
    }

    /**
     * Get the list of episodes, if this asset is a series.
     *
     * @return The list of episodes for this asset.
     */
    public ArrayList<DownloadRecord> getEpisodes() {
        // Returns the stored list itself, or null if none was set.
        return episodes;
    }

    /**
     * Set the list of episodes, if this asset is a series.
     *
     * @param episodes The list of episodes for this asset.
     */
    public void setEpisodes(ArrayList<DownloadRecord> episodes) {
        // Keeps the caller's list. Later changes by the caller show up here.
        this.episodes = episodes;
    }

    /**
     * Get the assets ID.
     *
     * @return The asset's ID.
     */
    public String getAssetUuid() {
        return assetUuid;
    }

    /**
     * Set the asset's ID.
     *
     * @param assetUuid The assets ID.
     */
    public void setAssetUuid(String assetUuid) {
        this.assetUuid = assetUuid;
    }

    /**
     * Set the url of the asset's poster.
     *
     * @param posterUrl The url of the asset's poster.
     */
    public void setPosterUrl(String posterUrl) {
         this.posterUrl = posterUrl;
    }

    /**
     * Get the title for this asset.
     *
     * @return The asset's title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the asset's title.
     *
     * @param title The asset's title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get the synopsis for this asset.
     *
     * @return The asset's synopsis.
     */
    public String getSynopsisText() {
        // Counterpart of setSynopsis. getSynopsis returns the summary field instead.
        return synopsis;
    }

    /**
     * Set the asset's synopsis text.
     *
     * @param synopsis The asset's synopsis.
     */

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * Get the description for this asset.
     *
     * @return The asset's description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the asset's description.
     *
     * @param description The asset's description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the genre that describes this asset.
     *
     * @return The asset's genre.
     */
    public String getGenre() {
        return genre;
    }

    /**
     * Set the asset's genre.
     *
     * @param genre The asset's genre.
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Check if this asset is HD.
     *
     * @return Whether or not this asset is HD.
     */
    public boolean isHd() {
        return hd;
    }

    /**
     * Set if this asset is HD or not.
     *
     * @param hd Whether or not this asset is HD.
     */
    public void setHd(boolean hd) {
        this.hd = hd;
    }

    /**
     * Check if this asset has been marked as a favorite.
     *
     * @return Whether or not this asset has been marked as a favorite.
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Mark an asset as favorite.
     *
     * @param favorite Whether or not this asset has been marked as a favorite.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Get the asset's release year, if available.
     *
     * @return The asset's release year.
     */
    public String getReleaseYear() {
        return releaseYear;
    }

    /**
     * Set the asset's release year.
     *
     * @param releaseYear The asset's release year.
     */
    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    /**
     * Get the asset's rating, if available.
     *
     * @return The asset's rating.
     */
    public String getRating() {
        return rating;
    }

    /**
     * Set the asset's rating.
     *
     * @param rating The asset's rating.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Get the asset's director, if available.
     *
     * @return The asset's director.
     */
    public String getDirector() {
        return director;
    }

    /**
     * Set the asset's director.
     *
     * @param director The asset's director.
     */
    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Get a list of the asset's cast, if available.
     *
     * @return The asset's cast list.
     */
    public List<String> getCast() {
        // Returns the stored list itself, not a copy. It is null until setCast or setPeople is called.
        return castList;
    }

    /**
     * Set the asset's cast list.
     *
     * @param cast The asset's cast list.
     */
    public void setCast(List<String> cast) {
        // Stores the reference given, so the caller and this item share one list.
        this.castList = cast;
    }

    /**
     * Get the copyright information for this asset.
     *
     * @return The copyright information for the asset.
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * Set the asset's copyright information.
     *
     * @param copyright The asset's copyright information.
     */
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Get the name of the asset's studio, if available.
     *
     * @return The name of the asset's studio.
     */
    public String getStudio() {
        return studio;
    }

    /**
     * Set the asset's studio.
     *
     * @param studio The asset's studio.
     */
    public void setStudio(String studio) {
        this.studio = studio;
    }

    /**
     * Get the asset's primary language.
     *
     * @return The asset's language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set the asset's language.
     *
     * @param language The asset's language.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Get a list of related assets.
     *
     * @return The asset's list of related items.
     */
    public ArrayList<SessionCredentials> getRelatedItems() {
        // Returns the live list, or null if it was never set.
        return relatedItems;
    }

    /**
     * Set the list of related assets for this asset.
     *
     * @param relatedItems The list of related assets.
     */
    public void setRelatedItems(ArrayList<SessionCredentials> relatedItems) {
        this.relatedItems = relatedItems;
    }

    /**
     * Check if the current user is subscribed to this asset.
     *
     * @return <code>true</code> if the current user is subscribed to the asset, otherwise
     * <code>false</code>.
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Set if the current user is subscribed to this asset or not.
     *
     * @param subscribed Whether or not the current user is subscribed to this asset.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Check if this asset has been purchased by the current user.
     *
     * @return <code>true</code> if the asset has been purchased by the current user, otherwise
     * <code>false</code>.
     */
    public boolean isPurchased() {
        return this.purchased;
    }

    /**
     * Set if this asset has been purchased by the current user or not.
     *
     * @param purchased Whether or not this asset has been purchased by the current user.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Check if this asset has been downloaded to the current device.
     *
     * @return <code>true</code> if this asset has been downloaded to the current device, otherwise
     * <code>false</code>.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Set if this asset has been downloaded to the current device or not.
     *
     * @param downloaded Whether or not this asset has been downloaded to the current device.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Get the age rating.
     *
     * @return The age rating.
     */
    public int getAgeRating() {
        // 0 means no rating was set.
        return ageRating;
    }

    /**
     * Set the age rating.
     *
     * @param i Age rating.
     */
    public void setAgeRating(int i) {
        this.ageRating = i;
    }

    /**
     * Get the url of the image.
     *
     * @return The url of the image.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Set the url of the image.
     *
     * @param s Url of the image.
     */
    public void setImageUrl(String s) {
        this.imageUrl = s;
    }

    /**
     * Get the url of the image backdrop.
     *
     * @return The url of the image backdrop.
     */
    public String getBackdropUrl() {
        return backdropUrl;
    }

    /**
     * Set the url of the image backdrop.
     *
     * @param s Url of the image.
     */
    public void setBackdropUrl(String s) {
        this.backdropUrl = s;
    }

    /**
     * Get the content type.
     *
     * @return The content type.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Set the content type.
     *
     * @param s Content Type.
     */
    public void setContentType(String s) {
        this.contentType = s;
    }

    /**
     * Get the view count.
     *
     * @return The view count.
     */
    public int getViewCount() {
        // Stored as an int with no check, so the caller supplies a non-negative count.
        return viewCount;
    }

    /**
     * Set the view count.
     *
     * @param i The view count.
     */
    public void setViewCount(int i) {
        this.viewCount = i;
    }

    /**
     * The flag is written here. It is read nowhere in this class.
     */
    public void setPlayable(boolean isPlayable) {
        this.playable = isPlayable;
    }

    /**
     * Get the sortOrder for this asset
     *
     * @return int
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Set the sort order for this asset
     *
     * @param s Sort Order
     */
    public void setSortOrder(int s) {
        this.sortOrder = s;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    private String assetId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    private boolean bookmark;

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isBookmarked() {
        return bookmark;
    }
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    private boolean downloadable;

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
    private int episodeCount;

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }
    private List<String> genres;

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }
    private ArrayList<SessionCredentials> images;

    public ArrayList<SessionCredentials> getImages() {
        return images;
    }

    public void setImages(ArrayList<SessionCredentials> images) {
        this.images = images;
    }
    private String imdbRating;

    public String getImdbRating() {
        return imdbRating;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }
    private String languages;

    public void setLanguages(String languages) {
        this.languages = languages;
    }
    private String lastEpisodeId;

    public void setLastEpisodeId(String lastEpisodeId) {
        this.lastEpisodeId = lastEpisodeId;
    }
    private String locale;

    public void setLocale(String locale) {
        this.locale = locale;
    }
    /** The answer's people, joined with ", " by the parser: the cast that getCast() lists. */
    public void setPeople(String people) {
        this.castList = Arrays.asList(TextUtils.split(people, ", "));
    }
    private String as;

    public void setAs(String as) {
        this.as = as;
    }
    private int percentageCompleted;

    public void setPercentageCompleted(int percentageCompleted) {
        this.percentageCompleted = percentageCompleted;
    }

    public String getPosterUrl() {
        return posterUrl;
    }
    private String runningTime;

    public String getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(String runningTime) {
        this.runningTime = runningTime;
    }
    private String runningTimeFriendly;

    public void setRunningTimeFriendly(String runningTimeFriendly) {
        this.runningTimeFriendly = runningTimeFriendly;
    }
    private int seasons;

    public void setSeasons(int seasons) {
        this.seasons = seasons;
    }
    private String shortDescription;

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
    private boolean streamable;

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }
    private boolean trial;

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
    private int trialDuration;

    public void setTrialDuration(int trialDuration) {
        this.trialDuration = trialDuration;
    }

    public boolean isTrial() {
        return trial;
    }

    public int getTrialDuration() {
        return trialDuration;
    }
    private boolean watched;

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
    /** A title's content uuid is its id (download/able, download/title and the play position take it). */
    public String getContentUuid() {
        return id;
    }
    /** The content uuid that analytics and the download button read: the title's id, as getContentUuid. */
    public String getCuid() {
        return id;
    }

    /** The media id of a title (TitleDetailPopup reports a title's as its content id): its id. */
    public String getMediaId() {
        return id;
    }
    public String getTitleId() {
        return id;
    }
    private int resumePosition;

    public int getResumePosition() {
        return resumePosition;
    }
    private int maxDelayMs;

    public int getMaxDelayMs() {
        return maxDelayMs;
    }
    private boolean resumable;

    public boolean isResumable() {
        return resumable;
    }
    private int startMode;

    public int getStartMode() {
        return startMode;
    }
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    private String comingSoonText;

    public String getComingSoonText() {
        return comingSoonText;
    }
    private ArrayList<SessionCredentials> tags;

    public ArrayList<SessionCredentials> getTags() {
        return tags;
    }
    private String timeRemaining;

    public String getTimeRemaining() {
        return timeRemaining;
    }
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAssetType() {
        return as;
    }

    public String getContentId() {
        return id;
    }

    public String getDurationText() {
        return runningTimeFriendly;
    }

    public String getImage() {
        return posterUrl;
    }

    public String getLastWatchedEpisodeId() {
        return lastEpisodeId;
    }

    public String getReleaseDate() {
        return releaseYear;
    }

    public int getSeasonCount() {
        return seasons;
    }

    public String getSubtitle() {
        return shortDescription;
    }

    public String getSubtitles() {
        return languages;
    }

    public String getTvRating() {
        return rating;
    }

    public String getTypeLabel() {
        return type;
    }

    public int getViewTime() {
        return position;
    }

    public boolean isInWatchlist() {
        return bookmark;
    }

    public boolean isWatchLater() {
        return bookmark;
    }

    public void setWatchLater(boolean watchLater) {
        this.bookmark = watchLater;
    }

    public boolean isPlayable() {
        return streamable;
    }
}
