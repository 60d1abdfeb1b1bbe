/*
 * Builds short user-facing labels for video, audio and visual text tracks from their getters,
 * adding optional parts only when a value is present. DefaultMediaDownloadVideoTrack and
 * DefaultMediaDownloadVisualTextTrack call these from toString.
 */
package com.ixletor.vstb.exposed.download.v3.media.item;

import android.text.TextUtils;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;

public final class MediaDownloadItemUtility {
    private MediaDownloadItemUtility() {
    }

    public static String getVideoTrackUserDescription(MediaDownloadVideoTrack videoTrack) {
        // Integer division drops the remainder, e.g. 2500000 gives "2500 kps", and any bitrate
        // below 1000 gives "0 kps".
        String description = String.valueOf(videoTrack.getBitrate() / 1000) + " kps"; //divide by 1000 to show the bitrate in kilobits
        String audioGroupId = videoTrack.getAudioGroupId();
        String textGroupId = videoTrack.getVisualTextTrackGroupId();

        // TextUtils.isEmpty treats null and "" alike, so a track with no group id adds nothing
        // here.
        if (!TextUtils.isEmpty(audioGroupId)) {
            description += " (Audio " + audioGroupId + ")";
        }

        if (!TextUtils.isEmpty(textGroupId)) {
            description += " (Subtitle " + textGroupId + ")";
        }

        // getBytes and getDuration are each called twice; a value of 0 or less is left out.
        if (videoTrack.getBytes() > 0) {
            description += " (Bytes: " + videoTrack.getBytes() + ")";
        }

        if (videoTrack.getDuration() > 0) {
            description += " (Duration: " + videoTrack.getDuration() + ")";
        }

        // Example: bitrate 2500000, audio group "aud", no text group, size 0 and duration 120 give
        // "2500 kps (Audio aud) (Duration: 120)".
        return description;
    }

    public static String getAudioTrackUserDescription(MediaDownloadAudioTrack audioTrack) {
        String description = String.valueOf(audioTrack.getBitrate() / 1000) + " kps"; //divide by 1000 to show the bitrate in kilobits

        if (!TextUtils.isEmpty(audioTrack.getLanguageCode())) {
            description += " (" + audioTrack.getLanguageCode() + ")";
        }

        if (!TextUtils.isEmpty(audioTrack.getName())) {
            description += " (" + audioTrack.getName() + ")";
        }

        // The group id is added whatever its value, with no leading space, e.g. bitrate 128000,
        // code "en" and group "main" give "128 kps (en)(main)".
        description += "(" + audioTrack.getGroupId() + ")";

        if (audioTrack.getBytes() > 0) {
            description += " (Bytes: " + audioTrack.getBytes() + ")";
        }

        if (audioTrack.getDuration() > 0) {
            description += " (Duration: " + audioTrack.getDuration() + ")";
        }

        return description;
    }

    public static String getVisualTextTrackUserDescription(MediaDownloadVisualTextTrack visualTextTrack) {
        // For name "English" and code "en" the full result is "English Lang code: en (Name:
        // English)".
        String description = visualTextTrack.getName() + " Lang code: " + visualTextTrack.getLanguageCode();

        description += " (Name: " + visualTextTrack.getName() + ")";

        return description;
    }
}
