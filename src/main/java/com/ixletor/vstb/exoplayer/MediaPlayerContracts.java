package com.ixletor.vstb.exoplayer;

/**
 * Holds nested player contract interfaces.
 */

public final class MediaPlayerContracts
{
    /**
     * Neither interface declares any members.
     */
    public interface Listener
    {
    }

    public interface Callback2 {}
}
