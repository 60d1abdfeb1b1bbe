// Stand-in for ExoPlayer 1.x MetadataTrackRenderer: offers the ID3 metadata tracks of its source.
package com.google.android.exoplayer.g;

import android.os.Looper;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.ay;
import com.google.android.exoplayer.ba;

public final class b_2<T> extends ba {
    public b_2(ay source, com.google.android.exoplayer.g.a.e_2 metadataParser, c_2<T> metadataRenderer, Looper looper) {
        super(null, source);
    }

    @Override
    protected boolean handlesFormat(MediaFormat format) {
        return "application/id3".equals(format.b);
    }
}
