/*
 * Refreshes the player's cached playback info from the media player. It reads duration and
 * position, then builds lists of available audio, subtitle and closed-caption tracks. On API 21
 * and up it also records the selected tracks. Tracks of types 2 and 3 are classified by type
 * alone, and the remaining tracks by comparing their format with strings that decodeString
 * rebuilds from cipherBytes. notifyTracksUpdated is called once, after every field is assigned.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.annotation.SuppressLint;

import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AndroidNativePlayer$ProgressUpdateTask extends AndroidNativePlayer$PlayerRunnable {
    /**
     * Player whose cached fields are overwritten. The second constructor argument goes to
     * PlayerRunnable.
     */
    final /* synthetic */ AndroidNativePlayer outerPlayer;
    /**
     * Values above 127 are stored through a byte cast. For example, (byte) 199 holds -57.
     */
    private static final byte[] cipherBytes = {84, (byte) 199, (byte) 227, (byte) 250, 16, (byte) 238, 5, 70, (byte) 205, (byte) 255, 5, 53, (byte) 248, 7, (byte) 249, 1, 8, 2, 19, 4, (byte) 237, 3, 1, 16, (byte) 238, 5, 70, (byte) 186, 3, 1, (byte) 255, 5, 44, 7, (byte) 249};
    private static int keyOffset = 214;
    private static int flowCounter = 0;
    private static int flowIndex = 1;

    AndroidNativePlayer$ProgressUpdateTask(AndroidNativePlayer outer, AndroidNativePlayer player)
    {
        super(player, (byte) 0);
        outerPlayer = outer;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void execute()
            throws Exception
    {
        // Duration and position are read on every API level, before any track work.
        this.outerPlayer.durationMs = this.outerPlayer.mediaPlayer.getDuration();
        this.outerPlayer.currentPositionMs = this.outerPlayer.mediaPlayer.getCurrentPosition();
        List audioTracks = new ArrayList();
        List subtitleTracks = new ArrayList();
        List closedCaptionTracks = new ArrayList();
        // Below API 16 no track info is read, but the three empty lists are still published below.
        if (AndroidApiLevelUtils.isApi16())
        {
            flowIndex = (flowCounter + 45) % 128;
            MediaPlayerWrapper$TrackInfo[] trackInfos = this.outerPlayer.mediaPlayer.getTrackInfo();
            // A null track array counts as zero tracks, so the loop does not run.
            int trackCount = trackInfos != null ? trackInfos.length : 0;
            // Gives each closed-caption track its ordinal among caption tracks. For tracks [audio,
            // caption, caption], the ordinals are 0 and 1, and the last arguments are "1" and "2",
            // taken from the full array.
            int closedCaptionIndex = 0;
            flowCounter = (flowIndex + 111) % 128;
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++)
            {
                MediaPlayerWrapper$TrackInfo trackInfo = trackInfos[trackIndex];
                // track type 2 is audio, 3 is subtitle; other text tracks are told apart by format
                if (trackInfo.getTrackType() == 2) {
                    // The language is passed twice, and the last argument is the track's array
                    // index as text, for example "2" for index 2.
                    audioTracks.add(new AudioTrack(trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(trackIndex)));
                } else if (trackInfo.getTrackType() == 3) {
                    subtitleTracks.add(new SubtitleTrack(decodeString(cipherBytes[21], (byte) (cipherBytes[21] - 3), (byte) ((byte) (cipherBytes[21] - 3) | 0xa)), trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(trackIndex)));
                    flowCounter = (flowIndex + 119) % 128;
                } else if (AndroidApiLevelUtils.isApi21()) {
                    flowCounter = (flowIndex + 89) % 128;
                    // The null check runs first, so equals is never called on a null format.
                    if (trackInfo.getFormat() != null && trackInfo.getFormat().equals(decodeString(cipherBytes[21], cipherBytes[19], cipherBytes[9]))) {
                        closedCaptionTracks.add(new ClosedCaptionTrack(decodeString((byte) (keyOffset & 0x3d), cipherBytes[15], (byte) (cipherBytes[15] | 0x18)), trackInfo.getLanguage(), closedCaptionIndex, Integer.toString(trackIndex)));
                        closedCaptionIndex++;
                    } else if (trackInfo.getFormat() != null && trackInfo.getFormat().equals(decodeString(cipherBytes[21], cipherBytes[17], (byte) -cipherBytes[5]))) {
                        subtitleTracks.add(new SubtitleTrack(decodeString((byte) (cipherBytes[15] - 1), cipherBytes[15], (byte) (cipherBytes[15] | 0xc)), trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(trackIndex)));
                    }
                }
                flowCounter = (flowIndex + 27) % 128;
            }
        }
        // Each list is wrapped as a read-only view, so the published fields cannot be changed
        // through them.
        this.outerPlayer.availableAudioTracks = Collections.unmodifiableList(audioTracks);
        this.outerPlayer.availableSubtitleTracks = Collections.unmodifiableList(subtitleTracks);
        this.outerPlayer.availableClosedCaptionTracks = Collections.unmodifiableList(closedCaptionTracks);
        if (AndroidApiLevelUtils.isApi21())
        {
            flowCounter = (flowIndex + 27) % 128;
            // Audio accepts index 0. The index is used on a fresh getTrackInfo() array.
            int audioIndex = this.outerPlayer.mediaPlayer.getSelectedTrack(2);
            if (audioIndex >= 0) {
                MediaPlayerWrapper$TrackInfo trackInfo = this.outerPlayer.mediaPlayer.getTrackInfo()[audioIndex];
                this.outerPlayer.audioTrack = new AudioTrack(trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(audioIndex));
            }
            int subtitleIndex = this.outerPlayer.mediaPlayer.getSelectedTrack(3);
            if (subtitleIndex > 0) {
                MediaPlayerWrapper$TrackInfo trackInfo = this.outerPlayer.mediaPlayer.getTrackInfo()[subtitleIndex];
                this.outerPlayer.subtitleTrack = new SubtitleTrack(decodeString(cipherBytes[21], (byte) (cipherBytes[21] - 3), (byte) ((byte) (cipherBytes[21] - 3) | 0xa)), trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(subtitleIndex));
                flowCounter = (flowIndex + 73) % 128;
            } else {
                // If no type-3 subtitle is selected, a selected type-4 track whose format matches
                // the subtitle format string is reported as the subtitle.
                int textIndex = this.outerPlayer.mediaPlayer.getSelectedTrack(4);
                if (textIndex > 0) {
                    flowIndex = (flowCounter + 5) % 128;
                    MediaPlayerWrapper$TrackInfo trackInfo = this.outerPlayer.mediaPlayer.getTrackInfo()[textIndex];
                    if (trackInfo.getFormat() != null) {
                        if (flowIndex % 2 != 0) {
                            flowIndex = (flowCounter + 61) % 128;
                        }
                        if (trackInfo.getFormat().equals(decodeString(cipherBytes[21], cipherBytes[17], (byte) -cipherBytes[5]))) {
                            this.outerPlayer.subtitleTrack = new SubtitleTrack(decodeString((byte) (cipherBytes[15] - 1), cipherBytes[15], (byte) (cipherBytes[15] | 0xc)), trackInfo.getLanguage(), trackInfo.getLanguage(), Integer.toString(textIndex));
                        }
                    }
                }
            }
            // The type-4 selection is queried again for captions. A track with the caption format
            // sets closedCaptionTrack with ordinal 0, whatever its place in the available list.
            int captionIndex = this.outerPlayer.mediaPlayer.getSelectedTrack(4);
            if (captionIndex > 0) {
                MediaPlayerWrapper$TrackInfo trackInfo = this.outerPlayer.mediaPlayer.getTrackInfo()[captionIndex];
                if (trackInfo.getFormat() != null) {
                    flowIndex = (flowCounter + 49) % 128;
                    if (trackInfo.getFormat().equals(decodeString(cipherBytes[21], cipherBytes[19], cipherBytes[9]))) {
                        this.outerPlayer.closedCaptionTrack = new ClosedCaptionTrack(decodeString((byte) (keyOffset & 0x3d), cipherBytes[15], (byte) (cipherBytes[15] | 0x18)), trackInfo.getLanguage(), 0, Integer.toString(captionIndex));
                    }
                }
            }
        }
        AndroidNativePlayer.notifyTracksUpdated(this.outerPlayer);
    }

    // Decodes an obfuscated string stored in cipherBytes
    private static String decodeString(byte pos, int len, short initS)
    {
        // The first output byte is 119 - pos, written before any table read.
        byte[] dataBytes = cipherBytes;
        int currentByte = 119 - pos;
        // Incremented before each read, so the first delta comes from cipherBytes[initS + 5].
        int dataPos = initS + 4;
        // With len 3 the result has 10 bytes. A negative length makes the allocation throw.
        int arrayLen = len * 2 + 4;
        byte[] decodedBytes = new byte[arrayLen];
        int decodedCount = 0;
        if (dataBytes == null) {
            flowCounter = (flowIndex + 103) % 128;
            currentByte = arrayLen - dataPos + 1;
            flowIndex = (flowCounter + 101) % 128;
        }
        while (true) {
            dataPos++;
            decodedBytes[decodedCount] = (byte) currentByte;
            if (++decodedCount == arrayLen) {
                return new String(decodedBytes, 0).intern();
            }
            // Each byte is the previous value minus the entry plus one. For example, 100 with
            // entry 4 gives 97.
            currentByte = currentByte - dataBytes[dataPos] + 1;
            flowIndex = (flowCounter + 101) % 128;
        }
    }
}
