/*
 * Handles a tap on a playable, unselected episode row. Without a network connection it asks the
 * adapter for its no-internet dialog. With a connection but data use not allowed, it shows an
 * InfoConfirmDialog whose ConfirmDialogClickListener repeats the playback start once the user
 * confirms. Otherwise it starts playback at once.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class EpisodeClickListener implements View.OnClickListener {
    final EpisodeListAdapter adapter;
    final EpisodeViewHolder holder;
    final DownloadRecord episode;

    EpisodeClickListener(EpisodeListAdapter adapter, EpisodeViewHolder holder, DownloadRecord episode) {
        this.adapter = adapter;
        this.holder = holder;
        this.episode = episode;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isNetworkConnected(adapter.context)) {
            if (AppUtils.isDataAllowed(adapter.context)) {
                // A null downloadActionListener makes the tap do nothing, and the spinner stays
                // hidden.
                if (adapter.downloadActionListener != null) {
                    // MediaJsonParser.isLoading is a static flag shared with the confirm
                    // listeners, so while one load is pending further taps do nothing. This
                    // listener only sets the flag and never clears it.
                    if (!MediaJsonParser.isLoading) {
                        MediaJsonParser.isLoading = true;
                        holder.loadingProgress.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.GONE);
                        adapter.downloadActionListener.onItemClick(episode, episode.getContent(), view);
                    }
                }
            } else {
                InfoConfirmDialog dialog = new InfoConfirmDialog();
                Bundle extras = new Bundle();
                extras.putString(adapter.context.getString(R.string.bundleKeyFrom),
                        adapter.context.getString(R.string.prefDataTitle));
                extras.putString(adapter.context.getString(R.string.bundleKeyType), adapter.context.getString(R.string.prefDataStreamDesc));
                dialog.setArguments(extras);
                dialog.setConfirmClickListener(new ConfirmDialogClickListener(this, view));
                // The cast requires adapter.activity to be an AppCompatActivity; otherwise it
                // throws ClassCastException.
                dialog.show(((AppCompatActivity) adapter.activity).getSupportFragmentManager(), "confirmDialog");
            }
        } else {
            adapter.showNoInternetDialog();
        }
    }
}
