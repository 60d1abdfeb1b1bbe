/*
 * Mutable playback record whose JSON keys are fixed by @SerializedName, so Java field names can
 * change without changing Gson output. The three enabled flags start as false and every other
 * field starts as null until set. The three language setters pass their input through
 * LocaleUtils.getISO2LanguageCode and store the result; names and types are stored exactly as
 * given. Some getters unbox their boxed fields, while others return them boxed.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import com.google.gson.annotations.SerializedName;
import com.ixletor.core.config.exposed.util.LocaleUtils;

public class PlaybackStateParam {

    /**
     * With Gson's default settings null fields are left out of output, so unset text and number
     * fields are omitted while the three flags, which start false, are written.
     */
    @SerializedName("audioEnabled")
    private Boolean mAudioEnabled = false;

    @SerializedName("selectedAudioName")
    private String mSelectedAudioName;

    @SerializedName("selectedAudioLanguage")
    private String mSelectedAudioLanguage;

    @SerializedName("subtitleEnabled")
    private Boolean mSubtitleEnabled = false;

    @SerializedName("subtitleName")
    private String mSubtitleName;

    @SerializedName("subtitleLanguage")
    private String mSubtitleLanguage;

    @SerializedName("subtitleType")
    private String mSubtitleType;

    @SerializedName("closedCaptioningEnabled")
    private Boolean mClosedCaptioningEnabled = false;

    @SerializedName("closedCaptioningType")
    private String mClosedCaptioningType;

    @SerializedName("closedCaptioningLanguage")
    private String mClosedCaptioningLanguage;

    /**
     * Written by both setWatchedDuration and setPlaybackDuration, and the last call wins; no unit
     * is fixed here.
     */
    @SerializedName("watchedDuration")
    private Long mWatchedDuration;

    @SerializedName("playbackPosition")
    private Long mPlaybackPosition;

    @SerializedName("progressPercent")
    private Integer mProgressPercent;

    @SerializedName("variant")
    private Integer mVariant;

    public Boolean getAudioEnabled() {
        return mAudioEnabled;
    }

    public void setAudioEnabled(Boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public String getSelectedAudioName() {
        return mSelectedAudioName;
    }

    public void setSelectedAudioName(String selectedAudioName) {
        mSelectedAudioName = selectedAudioName;
    }

    public String getSelectedAudioLanguage() {
        return mSelectedAudioLanguage;
    }

    public void setSelectedAudioLanguage(String selectedAudioLanguage) {
        // Stores what LocaleUtils returns for the input, not the input itself.
        mSelectedAudioLanguage = LocaleUtils.getISO2LanguageCode(selectedAudioLanguage);
    }

    public Boolean getSubtitleEnabled() {
        return mSubtitleEnabled;
    }

    public String getSubtitleName() {
        return mSubtitleName;
    }

    public void setSubtitleName(String subtitleName) {
        mSubtitleName = subtitleName;
    }

    public String getSubtitleLanguage() {
        return mSubtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.mSubtitleLanguage = LocaleUtils.getISO2LanguageCode(subtitleLanguage);
    }

    /**
     * Takes a primitive, so this flag can't be set back to null.
     */
    public void setSubtitleEnabled(boolean subtitleEnabled) {
        mSubtitleEnabled = subtitleEnabled;
    }

    public String getSubtitleType() {
        return mSubtitleType;
    }

    public void setSubtitleType(String subtitleType) {
        mSubtitleType = subtitleType;
    }

    public Boolean getClosedCaptioningEnabled() {
        return mClosedCaptioningEnabled;
    }

    public void setClosedCaptioningEnabled(boolean closedCaptioningEnabled) {
        mClosedCaptioningEnabled = closedCaptioningEnabled;
    }

    public String getClosedCaptioningType() {
        return mClosedCaptioningType;
    }

    public void setClosedCaptioningType(String closedCaptioningType) {
        mClosedCaptioningType = closedCaptioningType;
    }

    public String getClosedCaptioningLanguage() {
        return mClosedCaptioningLanguage;
    }

    public void setClosedCaptioningLanguage(String closedCaptioningLanguage) {
        mClosedCaptioningLanguage = LocaleUtils.getISO2LanguageCode(closedCaptioningLanguage);
    }

    /**
     * Unboxes the Long, so calling this before either duration setter throws NullPointerException.
     */
    public long getWatchedDuration() {
        return mWatchedDuration;
    }

    public void setWatchedDuration(long watchedDuration) {
        mWatchedDuration = watchedDuration;
    }

    /**
     * Widens an int into the same field; for example, 90 is stored as 90L, replacing any earlier
     * setWatchedDuration value.
     */
    public void setPlaybackDuration(int duration) {
        mWatchedDuration = Long.valueOf(duration);
    }

    /**
     * Returned boxed, so it is null when never set, unlike the duration getter.
     */
    public Long getPlaybackPosition() {
        return mPlaybackPosition;
    }

    public void setPlaybackPosition(long playbackPosition) {
        mPlaybackPosition = playbackPosition;
    }

    /**
     * Unboxes like getWatchedDuration, so it throws if progress was never set.
     */
    public int getProgressPercent() {
        return mProgressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        mProgressPercent = progressPercent;
    }

    /**
     * Returned boxed, so it is null when never set.
     */
    public Integer getVariant() {
        return mVariant;
    }

    public void setVariant(int variant) {
        mVariant = variant;
    }
}
