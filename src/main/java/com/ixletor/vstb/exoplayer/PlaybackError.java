package com.ixletor.vstb.exoplayer;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * Represents error information: the cause, a message, optional details and the related {@link PlaybackItem}.
 */

public final class PlaybackError {
    private final Exception cause;
    private final String message;
    private final String details;
    private final PlaybackItem playbackItem;

    /**
     * Returns the message associated with the {@link PlaybackError}
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * Returns the {@link Exception} representing the cause of the {@link PlaybackError} event
     */
    public final Exception getCause() {
        return this.cause;
    }

    /**
     * Returns the details associated with the {@link PlaybackError}. Can be <b>null</b>.
     */
    public final String getDetails() {
        return this.details;
    }

    /**
     * Returns the {@link PlaybackItem} associated with the {@link PlaybackError}
     */
    public final PlaybackItem getPlaybackItem() {
        return this.playbackItem;
    }

    /**
     * Only the cause is fixed at construction. Message, details and playback item stay null unless
     * set. Each setter returns this for chaining, and each build() copies the current values into
     * a new immutable error.
     */
    public static final class Builder {
        final Exception cause;
        String message;
        String details;
        PlaybackItem playbackItem;

        public Builder(Exception exception) {
            this.cause = exception;
        }

        public final Builder withMessage(String str) {
            this.message = str;
            return this;
        }

        public final Builder withDetails(String str) {
            this.details = str;
            return this;
        }

        public final Builder withPlaybackItem(PlaybackItem playbackItem) {
            this.playbackItem = playbackItem;
            return this;
        }

        public final PlaybackError build() {
            return new PlaybackError(this, (byte) 0);
        }
    }

    /**
     * The byte parameter only separates this package-visible constructor from the private one; its
     * value is ignored.
     */
    PlaybackError(Builder builder, byte b) {
        this(builder);
    }

    private PlaybackError(Builder builder) {
        this.cause = builder.cause;
        this.message = builder.message;
        this.details = builder.details;
        this.playbackItem = builder.playbackItem;
    }
}
