package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.util.MediaJsonParser;

/**
 * Runs when the data-use dialog is confirmed. It starts the same playback as EpisodeClickListener
 * and, like it, checks isLoading before setting it.
 */
class ConfirmDialogClickListener implements View.OnClickListener {
    final EpisodeClickListener clickListener;
    final View view;

    ConfirmDialogClickListener(EpisodeClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (MediaJsonParser.isLoading || clickListener.adapter.downloadActionListener == null) {
            return;
        }
        MediaJsonParser.isLoading = true;
        clickListener.holder.loadingProgress.setVisibility(View.VISIBLE);
        clickListener.holder.playButton.setVisibility(View.GONE);
        clickListener.adapter.downloadActionListener.onItemClick(clickListener.episode, clickListener.episode.getContent(), view);
    }
}
