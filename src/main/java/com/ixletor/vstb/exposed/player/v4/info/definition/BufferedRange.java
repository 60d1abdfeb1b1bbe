package com.ixletor.vstb.exposed.player.v4.info.definition;

/**
 * <p>
 * Describes a range of time to indicate that the player has buffered content corresponding to that range.
 * 
 */
public class BufferedRange {

    private long startTime;

    private long duration;

    /**
     * Both values are in milliseconds and are stored as given. The range covers startTime up to
     * startTime + duration.
     */
    public BufferedRange(long startTime, long duration) {
        super();

        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Start time, in milliseconds
     * 
     * @return long The starting point of the range.
     */
    public long getStartTime() {

        return startTime;
    }

    /**
     * Duration, in milliseconds
     * 
     * @return The length of the range.
     */
    public long getDuration() {

        return this.duration;
    }
}
