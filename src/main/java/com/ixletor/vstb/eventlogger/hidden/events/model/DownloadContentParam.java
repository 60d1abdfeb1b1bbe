/*
 * Describes one download: its UID, remote and local URLs, the chosen video variant, and lists of
 * audio and subtitle tracks built from ContentAudioParam and ContentSubtitleParam.
 */
package com.ixletor.vstb.eventlogger.hidden.events.model;

import java.util.List;

/**
 * The download a download event is about.
 */
public class DownloadContentParam {

    private String downloadUID;
    private String downloadUrl;
    private String localUrl;
    /**
     * Boxed, so null stands for a variant never set, and unboxing a null result into an int throws
     * NullPointerException.
     */
    private Integer videoVariant;
    /**
     * The setters store the caller's list reference, so later changes the caller makes to that
     * list show up here too.
     */
    private List<ContentAudioParam> audioDescription;
    private List<ContentSubtitleParam> subtitleDescription;

    public String getDownloadUID() {
        return downloadUID;
    }

    public void setDownloadUID(String downloadUID) {
        this.downloadUID = downloadUID;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Integer getVideoVariant() {
        return videoVariant;
    }

    public void setVideoVariant(Integer videoVariant) {
        this.videoVariant = videoVariant;
    }

    public List<ContentAudioParam> getAudioDescription() {
        return audioDescription;
    }

    public void setAudioDescription(List<ContentAudioParam> audioDescription) {
        this.audioDescription = audioDescription;
    }

    public List<ContentSubtitleParam> getSubtitleDescription() {
        return subtitleDescription;
    }

    public void setSubtitleDescription(List<ContentSubtitleParam> subtitleDescription) {
        this.subtitleDescription = subtitleDescription;
    }
}
