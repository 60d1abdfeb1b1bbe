package com.ixletor.vstb.exposed.model.media;

/**
 * Defines the video resolution containing the width and height.
 */
public class VideoResolution {

    private final int width;
    private final int height;


    /**
     * Width and height are kept as given with no range check, so zero or negative values pass
     * through to the getters and to toString.
     */
    public VideoResolution(int width, int height){
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width of the video resolution.
     * @return The width of the video resolution.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the video resolution.
     * @return The height of the video resolution.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the video resolution as "width x height".
     * @return The resolution, for example "1280x720".
     */
    @Override
    public String toString() {
        return "" + width + "x" + height;
    }
}
