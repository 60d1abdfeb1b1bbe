/*
 * Start and stop contract invoked by BaseMediaSource's build and cancel.
 */
package com.ixletor.vstb.exoplayer;

interface MediaSourceCallback {
    void start();

    void stop();
}
