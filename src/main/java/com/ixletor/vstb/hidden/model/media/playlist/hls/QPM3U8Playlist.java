/*
 * An empty playlist type; parsePlaylist returns master playlists through it.
 */
package com.ixletor.vstb.hidden.model.media.playlist.hls;

public class QPM3U8Playlist {}
