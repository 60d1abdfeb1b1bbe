/*
 * Receives the outcome of a renderer build: either the built renderers or the failure.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.bi;

public interface RendererBuilderCallback {

    void onRenderersBuilt(bi[] renderers);

    void onRendererError(Exception e);
}
