/*
 * TrackSelectionDialog calls this with a bitrate, not with the selection index.
 */
package tv.velrinia.androidbeta.views.view;

public interface QualitySelectionListener {
    void onQualitySelected(int trackQuality);
}
