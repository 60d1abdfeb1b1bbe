// Stand-in for ExoPlayer 1.x Id3Parser: the parser the metadata renderer is built with (ID3 frames are not decoded here).
package com.google.android.exoplayer.g.a;

public final class e_2 {
}
