/*
 * Carries one downloaded episode's metadata as a mutable bean that callers fill through setters
 * and read back through getters, several of which are other names for the same field.
 * UserContentItemFactory reads its asset id, content uuid, running time, season, season_episode
 * text and title to build a UserContentItem for the local table. Playback state such as the resume
 * position, the rating and the various flags is only held here.
 */
package tv.velrinia.androidbeta.models;

/**
 * Describes a downloaded asset. Season and season_episode are strings that UserContentItemFactory
 * parses, using -1 when they are missing or not numeric. The running time (seconds) is stored in
 * milliseconds there.
 */
public class DownloadRecord {


    private String assetId;
    private int contentType;
    private int resumePosition;
    private boolean isAvailable;
    private boolean isWatched;
    private boolean isFeatured;
    private int rating;
    private boolean isNew;
    private int sortOrder;
    /**
     * duration and runningTime are separate fields: the factory converts getRunningTime, while
     * getTotalDuration returns this one.
     */
    private int duration;
    private String contentUuid;

    private String season;
    /**
     * Plain episode text from setEpisode; getEpisodeNumber reads seasonEpisode instead.
     */
    private String episode;
    private String title;
    private String fileName;
    private String thumbnailUrl;
    private String posterUrl;


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setPosterUrl(String url) {
        this.posterUrl = url;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setThumbnailUrl(String url) {
        this.thumbnailUrl = url;
    }

    public String getPosterUrl() {
        return posterUrl;
    }


    public boolean isAvailable() {
        return isAvailable;
    }

    public int getResumePosition() {
        return resumePosition;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public int getRating() {
        return rating;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }

    public void setFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    private String cueId;

    public String getCueId() {
        return cueId;
    }
    /** An episode's id is its content uuid (the play info and the play position are asked with it). */
    public String getId() {
        // Uses the same field as getContentUuid and setContentUuid, so setId and setContentUuid
        // overwrite each other.
        return contentUuid;
    }

    public void setId(String id) {
        this.contentUuid = id;
    }
    private boolean downloadable;

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the value given to setIndex.
     */
    public int getContent() {
        return index;
    }
    private int percentageCompleted;

    public void setPercentageCompleted(int percentageCompleted) {
        this.percentageCompleted = percentageCompleted;
    }
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }
    private int runningTime;

    /**
     * Whole seconds; the factory multiplies the value by 1000 for the stored duration, so 1500
     * becomes 1,500,000 ms.
     */
    public int getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }
    private String runningTimeFriendly;

    public void setRunningTimeFriendly(String runningTimeFriendly) {
        this.runningTimeFriendly = runningTimeFriendly;
    }

    /**
     * Returns the text from setRunningTimeFriendly, not a value derived from the numeric
     * durations.
     */
    public String getDurationText() {
        return runningTimeFriendly;
    }
    private String seasonEpisode;

    public void setSeasonEpisode(String seasonEpisode) {
        this.seasonEpisode = seasonEpisode;
    }
    private String streamId;

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
    private boolean streamable;

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }
    private String titleId;

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
    private boolean trial;

    public void setTrial(boolean trial) {
        this.trial = trial;
    }
    private int trialDuration;

    public void setTrialDuration(int trialDuration) {
        this.trialDuration = trialDuration;
    }

    public int getTrialDuration() {
        return trialDuration;
    }
    private String seasonNumber;

    public String getSeasonNumber() {
        return season;
    }

    public String getEpisodeNumber() {
        // Returns the raw season_episode text. The factory keeps what follows the last 'E', so
        // "S2E10" gives 10 and "7" gives 7, and text that is not numeric after that cut becomes
        // -1.
        return seasonEpisode;
    }

    public String getEpisodeTitle() {
        // Same field as getName; the factory appends it to the media title to form the stored
        // title.
        return title;
    }

    public String getName() {
        return title;
    }

    public int getPlaybackPosition() {
        // Same field as getResumePosition.
        return resumePosition;
    }

    public int getTotalDuration() {
        // Same field as getDuration, not the running time.
        return duration;
    }

    public String getSeasonName() {
        // Same season text as getSeason.
        return season;
    }

    public boolean isPlayable() {
        // Reflects the flag from setStreamable; downloadable is kept in its own field.
        return streamable;
    }
}
