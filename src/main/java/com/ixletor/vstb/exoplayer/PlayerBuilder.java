/*
 * Contract for building a player's renderers into a listener and for cancelling that build.
 */
package com.ixletor.vstb.exoplayer;

public interface PlayerBuilder {

    void build(WeakPlayerAccessor player, RendererListener callback);

    void cancel();
}
