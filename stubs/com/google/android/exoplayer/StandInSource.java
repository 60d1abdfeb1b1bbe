// Stand-in plumbing for the ExoPlayer 1.x sample sources: loads the media description once and keeps it.
package com.google.android.exoplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class StandInSource implements ay {
    private boolean loaded;
    private IOException loadError;
    protected long durationUs = -1;
    protected final List<MediaFormat> formats = new ArrayList<>();
    protected com.google.android.exoplayer.d.a_2 drmInitData;

    /** Fills durationUs, formats and drmInitData from the media. */
    protected abstract void load() throws IOException;

    @Override
    public final synchronized void prepareMedia() throws IOException {
        if (!loaded) {
            try {
                load();
            } catch (IOException e) {
                loadError = e;
            }
            loaded = true;
        }
        if (loadError != null) {
            throw loadError;
        }
    }

    @Override
    public final synchronized long getDurationUs() {
        return durationUs;
    }

    @Override
    public final synchronized List<MediaFormat> getFormats() {
        return Collections.unmodifiableList(new ArrayList<>(formats));
    }

    @Override
    public final synchronized com.google.android.exoplayer.d.a_2 getDrmInitData() {
        return drmInitData;
    }
}
