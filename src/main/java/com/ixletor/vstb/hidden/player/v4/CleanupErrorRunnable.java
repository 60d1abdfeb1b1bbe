/*
 * Throws a VstbException whenever it is run, so posting it to a Handler raises that error on the
 * Handler's thread; outerTask is only stored.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.VstbException;

class CleanupErrorRunnable implements Runnable
{
    final PlaybackAgentCleanupTask outerTask;

    CleanupErrorRunnable(PlaybackAgentCleanupTask outerTask)
    {
        this.outerTask = outerTask;
    }

    @Override
    public void run()
    {
        throw new VstbException();
    }
}
