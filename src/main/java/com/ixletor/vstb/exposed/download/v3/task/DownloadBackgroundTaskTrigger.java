package com.ixletor.vstb.exposed.download.v3.task;

/**
 * Represents a Trigger / Event in Download Manager processing
 */
public enum DownloadBackgroundTaskTrigger {
    /**
     * A background task was triggered manually
     */
    MANUAL,
    
    /**
     * A download has been queued in the Download Manager.
     * 
     *  Example of tasks triggered by this event: <ul>
     *  <li>An item may be waiting for the network to reach condition before downloading.<br/>
     *      The task might then retry to start the download if the network is now allowing it.</li>
     *  <li>An item has been queued multiple time.<br/>
     *      A previous version of the download might have been performed and failed before completion.</li>
     *  </ul>
     *      
     */
    DOWNLOAD_QUEUED,

    /**
     * A download has been started in the Download Manager.
     * 
     *  Example of tasks triggered by this event: <ul>
     *  <li>A download has been started and started consuming bandwidth.<br/>
     *      The task might then stop or pause all other downloads to free up some of the bandwidth.
     *  </ul>
     */
    DOWNLOAD_STARTED,

    /**
     * A download has been paused in the Download Manager.
     * 
     *  Example of tasks triggered by this event: <ul>
     *  <li>A download has been paused.<br/>
     *      The task might resume another download that was waiting for bandwidth to resume.
     *  </ul>
     */
    DOWNLOAD_PAUSED,

    /**
     * A download has been completed in the Download Manager.
     * 
     *  Example of tasks triggered by this event: <ul>
     *  <li>A download has been completed.<br/>
     *      The task might start a cleanup task in the background.
     *  </ul>
     */
    DOWNLOAD_COMPLETED,

    /**
     * A download has failed in the Download Manager.
     * 
     *  Example of tasks triggered by this event: <ul>
     *  <li>A download has failed for internal reason.<br/>
     *      The task might retry the download later.
     *  </ul>
     *      
     */
    DOWNLOAD_FAILED
}
