/*
 * Empty interface that declares no methods or constants for implementers.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

public interface AndroidNativePlayerInterface {
}
