/*
 * Applies the audio track picked in an adapter view to the player activity's controls, using the
 * selected row's position to look up the track.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;

import java.util.List;

class AudioTrackSelectionListener implements AdapterView.OnItemSelectedListener {

    final PlayerActivity playerActivity;
    final List<AudioTrack> audios;

    AudioTrackSelectionListener(PlayerActivity playerActivity, List<AudioTrack> audios) {
        this.playerActivity = playerActivity;
        this.audios = audios;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Rows must line up one-to-one with the audios list, because position indexes it directly;
        // a position past the end makes List.get throw IndexOutOfBoundsException.
        playerActivity.playerControls.setAudioTrack(audios.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Not implemented.
    }
}
