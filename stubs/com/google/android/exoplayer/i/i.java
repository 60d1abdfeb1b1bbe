// Stand-in for ExoPlayer 1.x TextRenderer: receives the cues to show.
package com.google.android.exoplayer.i;

import java.util.List;

public interface i {
    void onCues(List<b_2> cues);
}
