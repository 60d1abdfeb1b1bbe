package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * <b>VideoScalingMode</b> represents video scaling modes.
 * <p>
 * This class can not be instantiated.
 * 
 */
public enum VideoScalingMode {


    /**
     * Video should be scaled up or down to fit within the video size fully.
     */
    ASPECT_FIT,

    /**
     * Video should be scaled up or down to fill the video size.
     * If the destination has a different aspect ratio than the source video,
     * the video should be scaled to fit into the destination and cropped to fill the video size.
     */
    ASPECT_FILL,

    /**
     * Video should be scaled up or down, in aspect ratio or not, to fit the scaling size. If the
     * destination has a different aspect ratio than the source video, the video should be scaled to
     * fit into the destination.
     */
    ASPECT_STRETCH

}
