/*
 * Declares a cached media item: its listener, its available and cached tracks, download control
 * (start, stop, resume, delete, release), its URLs and size, its progress, and a status of none,
 * partial or complete.
 */
package com.ixletor.cpp.exposed.download;

import java.util.List;

public interface CachedMediaItem {
    CachedMediaItemListener getListener();
    void setListener(CachedMediaItemListener listener);

    List<MediaTrack> getTracks();
    List<MediaTrack> getCachedTracks();

    void start(MediaTrackType type, String group, String language, String name, String id, int bitrate);
    void start(List<MediaTrack> mediaTracks);
    void stop();
    void resume();
    void delete();
    void release();

    String getRemoteUrl();
    String getLocalUrl();
    long getCachedSize();
    float getProgress();
    CacheStatus getCacheStatus();

    enum CacheStatus {
        NONE,
        PARTIAL,
        COMPLETE
    }
}
