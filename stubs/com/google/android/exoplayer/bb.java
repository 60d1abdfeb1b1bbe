// Stand-in for ExoPlayer 1.x SingleSampleSource: one side-loaded sample (a text track) of the given format.
package com.google.android.exoplayer;

import android.net.Uri;

public final class bb extends StandInSource {
    private final MediaFormat format;

    public bb(Uri uri, com.google.android.exoplayer.j.ae dataSource, MediaFormat format) {
        this.format = format;
    }

    @Override
    protected void load() {
        formats.add(format);
    }
}
