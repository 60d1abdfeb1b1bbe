/*
 * Callback contract through which the audio focus manager reports focus gain, focus loss and
 * failed focus requests.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import com.ixletor.core.config.exposed.error.ErrorInfo;

public interface AudioFocusManager$AudioFocusManagerListener {

    void onAudioFocusGain();

    void onAudioFocusLoss();

    void onAudioFocusError(ErrorInfo error);
  }
