package com.ixletor.vstb.plugin.process.plugin;

/**
 * A request workflow run by a plugin; its result goes to the listener it was created with.
 */
public interface NetworkRequestProcess {

    /**
     * Starts the process.
     */
    public void initiateProcess();
}
