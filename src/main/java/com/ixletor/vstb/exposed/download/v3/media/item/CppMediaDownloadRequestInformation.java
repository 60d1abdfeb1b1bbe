/*
 * Supplies track lists for a download request by filtering one shared list of MediaTrack objects
 * by type and wrapping each match in a track adapter. Each getter walks the whole list on every
 * call and returns a new unmodifiable list of new wrappers, so results from separate calls are not
 * the same objects. Visual text tracks also include side-loaded text tracks, appended after those
 * found in the media.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPAudioTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPVideoTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPVisualTextTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CppMediaDownloadRequestInformation extends AbstractMediaDownloadRequestInformation {

    /**
     * Stored by reference; every getter rescans it, so changes to the caller's list show up in
     * later calls.
     */
    private final List<MediaTrack> mediaTracks;
    /**
     * May be null, in which case only subtitle tracks found in the media are reported.
     */
    private final SideLoadedTextTrack[] sideLoadedTextTracks;

    public CppMediaDownloadRequestInformation(MediaDownloadItem item, MediaAuthenticationObject mediaAuthObject, List<MediaTrack> mediaTracks,
                                              SideLoadedTextTrack[] sideLoadedTextTracks) {
        super(item, mediaAuthObject);

        this.mediaTracks = mediaTracks;
        this.sideLoadedTextTracks = sideLoadedTextTracks;
    }

    @Override
    public List<MediaDownloadAudioTrack> getAudioTracks() {
        List<MediaDownloadAudioTrack> audioTracks = new ArrayList<MediaDownloadAudioTrack>();
        for (MediaTrack mediaTrack : mediaTracks) {
            // Only AUDIO entries are kept; tracks of other types are skipped silently.
            if (MediaTrackType.AUDIO == mediaTrack.getType()) {
                audioTracks.add(new MediaDownloadCPPAudioTrack(mediaTrack));
            }
        }
        // Callers cannot change the returned list, though the wrappers inside it are new on each
        // call.
        return Collections.unmodifiableList(audioTracks);
    }

    @Override
    public List<MediaDownloadVideoTrack> getVideoTracks() {
        List<MediaDownloadVideoTrack> videoTracks = new ArrayList<MediaDownloadVideoTrack>();
        for (MediaTrack mediaTrack : mediaTracks) {
            // Same filter as the audio list, keeping VIDEO entries in their original order.
            if (MediaTrackType.VIDEO == mediaTrack.getType()) {
                videoTracks.add(new MediaDownloadCPPVideoTrack(mediaTrack));
            }
        }
        return Collections.unmodifiableList(videoTracks);
    }

    @Override
    public List<MediaDownloadVisualTextTrack> getVisualTextTracks() {
        // Example: with tracks [VIDEO, SUBTITLE, AUDIO, SUBTITLE] and two side-loaded tracks, the
        // result holds four items, the two subtitles in list order and then the two side-loaded
        // ones.
        List<MediaDownloadVisualTextTrack> visualTextTracks = new ArrayList<MediaDownloadVisualTextTrack>();

        // Subtitle tracks from the media, followed by any side-loaded text tracks
        for (MediaTrack mediaTrack : mediaTracks) {
            if (MediaTrackType.SUBTITLE == mediaTrack.getType()) {
                visualTextTracks.add(new MediaDownloadCPPVisualTextTrack(mediaTrack));
            }
        }

        if (null != this.sideLoadedTextTracks) {
            // Side-loaded entries go in as they are, without a wrapper, which compiles because
            // SideLoadedTextTrack is a MediaDownloadVisualTextTrack.
            Collections.addAll(visualTextTracks, this.sideLoadedTextTracks);
        }


        return Collections.unmodifiableList(visualTextTracks);
    }
}
