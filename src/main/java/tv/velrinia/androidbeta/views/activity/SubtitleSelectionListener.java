/*
 * Applies a subtitle choice from an adapter view to the player. Row 0 turns subtitles off; any
 * other row's code in subtitleLanguageCodes is matched against the tracks' language codes.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;

import java.util.List;

class SubtitleSelectionListener implements AdapterView.OnItemSelectedListener {

    final PlayerActivity playerActivity;
    final List<SubtitleTrack> subtitles;
    final List<String> subtitleLanguageCodes;

    SubtitleSelectionListener(PlayerActivity playerActivity, List<SubtitleTrack> subtitles, List<String> subtitleLanguageCodes) {
        this.playerActivity = playerActivity;
        this.subtitles = subtitles;
        this.subtitleLanguageCodes = subtitleLanguageCodes;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // subtitleLanguageCodes is indexed by the same position as the adapter rows, including the
        // first row, which stands for no subtitles. The first track with a matching code wins; if
        // none matches, the current track is left unchanged.
        if(position != 0) {
            for (int i = 0; i < subtitles.size(); i++) {
                if(subtitles.get(i).getLanguageCode().equals(subtitleLanguageCodes.get(position))) {
                    playerActivity.playerControls.setSubtitleTrack(subtitles.get(i));
                    return;
                }
            }
        } else {
            playerActivity.playerControls.setSubtitleTrack(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Not implemented.
    }
}
