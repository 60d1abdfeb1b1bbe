/*
 * Runtime configuration keys for the ExoPlayer plugin; it declares no constants.
 */
package com.ixletor.vstb.exoplayer.exposed;

public enum ExoPlayerVstbConfiguration$RuntimeKey {}
