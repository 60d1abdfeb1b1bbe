/*
 * Describes what a media download should fetch: at most one video track, any number of audio and
 * visual text tracks, and whether a license is acquired along with the download. The request
 * information and download policy go to the parent request. Callers build the track selection
 * through the setters and add methods. The getters give read-only views of that selection.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaDownloadRequest extends DownloadRequest {
    
    /**
     * Defaults to true, so a license is acquired unless a caller turns this off.
     */
    private boolean acquireLicenseOnDownload = true;
    /**
     * Holds zero or one element; setVideoTrack is its only writer, and it clears the list before
     * adding.
     */
    private final List<MediaDownloadVideoTrack> videoTracks = new ArrayList<MediaDownloadVideoTrack>();
    private final List<MediaDownloadAudioTrack> audioTracks = new ArrayList<MediaDownloadAudioTrack>();
    private final List<MediaDownloadVisualTextTrack> visualTextTracks = new ArrayList<MediaDownloadVisualTextTrack>();

    public MediaDownloadRequest(MediaDownloadRequestInformation mediaDownloadRequestInfo, DownloadPolicy downloadPolicy) {
        super(mediaDownloadRequestInfo, downloadPolicy);
    }
    
    public MediaDownloadRequest(MediaDownloadRequestInformation mediaDownloadRequestInfo) {
        // Each request built this way gets its own fresh default DownloadPolicy.
        this(mediaDownloadRequestInfo, new DownloadPolicy());
    }

    @Override
    public MediaDownloadItem getItem() {
        // Throws ClassCastException if the parent holds an item that is not a MediaDownloadItem.
        return (MediaDownloadItem) super.getItem();
    }

    @Override
    public MediaDownloadRequestInformation getDownloadRequestInformation() {
        return super.getDownloadRequestInformation();
    }
    
    public MediaDownloadVideoTrack getVideoTrack() {
        // Returns null when no video track is selected.
        return (videoTracks.size() == 0) ? null : videoTracks.get(0);
    }
    
    /**
     * Passing null leaves no video track selected, because the list is cleared before the null
     * check.
     */
    public void setVideoTrack(MediaDownloadVideoTrack videoTrack) {
        videoTracks.clear();
        if (videoTrack != null) {
            videoTracks.add(videoTrack);
        }
    }

    public List<MediaDownloadAudioTrack> getAudioTracks() {
        // The view follows later add and remove calls but rejects changes made through it.
        return Collections.unmodifiableList(audioTracks);
    }

    /**
     * Nulls are ignored and duplicates are not checked, so the same track added twice appears
     * twice.
     */
    public void addAudioTrack(MediaDownloadAudioTrack audioTrack) {
        if (audioTrack != null) {
            audioTracks.add(audioTrack);
        }
    }

    public void removeAudioTrack(MediaDownloadAudioTrack audioTrack) {
        if (audioTrack != null) {
            // List.remove drops only the first element equal to the argument.
            audioTracks.remove(audioTrack);
        }
    }
    
    public List<MediaDownloadVisualTextTrack> getVisualTextTracks() {
        return Collections.unmodifiableList(visualTextTracks);
    }

    public void addVisualTextTrack(MediaDownloadVisualTextTrack visualTextTrack) {
        if (visualTextTrack != null) {
            visualTextTracks.add(visualTextTrack);
        }
    }
    
    /**
     * Replaces the current selection with every visual text track listed in the request
     * information, dropping any tracks added earlier.
     */
    public void selectAllVisualTextTracks() {
        visualTextTracks.clear();
        visualTextTracks.addAll(getDownloadRequestInformation().getVisualTextTracks());
    }
    
    public void unselectAllVisualTextTracks() {
        visualTextTracks.clear();
    }
    
    public void setAcquireLicenseOnDownload(boolean acquireLicenseOnDownload) {
        this.acquireLicenseOnDownload = acquireLicenseOnDownload;
    }
    
    public boolean getAcquireLicenseOnDownload() {
        return acquireLicenseOnDownload;
    }
}
