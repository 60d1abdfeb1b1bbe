/*
 * Binds a list of DownloadRecord episodes to recycled episode rows. Each bind recolours the
 * selected row and sets the divider, watched mark and playback bar. Playable, unselected rows get
 * an EpisodeClickListener that starts playback through downloadActionListener. The download button
 * is wired to either the paywall or the shared playClickListener. The adapter also owns the
 * no-internet and paywall dialogs that its listeners call back into.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;
import tv.velrinia.androidbeta.views.view.SelectableAdapter;
import tv.velrinia.androidbetaapp.R;

public class EpisodeListAdapter extends SelectableAdapter {
    Context context;
    Activity activity;
    List<DownloadRecord> episodes;
    /**
     * Receives onItemClick when playback starts; when it is null, the click listeners start
     * nothing.
     */
    ItemCallback downloadActionListener;
    MediaItem2 selectedShow;
    private InfoConfirmDialog confirmDialog;
    /**
     * Index of the highlighted row, fixed at construction; that row gets no click listener and no
     * play button.
     */
    private int selectedPosition;
    /**
     * One instance serves every downloadable row, and the button tag set in bindEpisode carries
     * each row's position.
     */
    private PlayClickListener playClickListener = new PlayClickListener(this);
    private boolean isPremiumOnly = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisode((EpisodeViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEpisodeHolder(parent, viewType);
    }

    public EpisodeListAdapter(Activity activity, Context context, MediaItem2 selectedShow,
                              List<DownloadRecord> episodes,
                              int selectedPosition,
                              ItemCallback downloadActionListener) {
        this.episodes = episodes;
        this.context = context;
        this.activity = activity;
        this.downloadActionListener = downloadActionListener;
        this.selectedShow = selectedShow;
        this.selectedPosition = selectedPosition;
        // A null signInStatus leaves isPremiumOnly false. Registration state 4 sets it, and every
        // downloadable row's button then opens the paywall instead of playClickListener.
        if (AppConstants.signInStatus != null) {
            int sessionMode = SessionManager.getRegistrationState(AppConstants.signInStatus);
            if (sessionMode == 4) {
                isPremiumOnly = true;
            }
        }
    }

    public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout parameters from its root element are not
        // applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_episode, null);
        EpisodeViewHolder holder = new EpisodeViewHolder(itemView);
        itemView.setOnLongClickListener(new EpisodeLongClickListener(this));
        return holder;
    }

    /**
     * Rows are recycled, so each branch below sets both outcomes (colour, divider, listeners,
     * visibility) so that nothing is left over from a previous episode.
     */
    public void bindEpisode(EpisodeViewHolder holder, int position) {
        DownloadRecord episode = episodes.get(position);

        holder.episodeNameView.setText(episode.getName());
        // Example: with selectedPosition 2, row 2 is turquoise with no play button and no click
        // listener, while row 3 is white and clickable.
        if (selectedPosition == position) {
            holder.episodeNameView.setTextColor(ContextCompat.getColor(context, R.color.turquoise));
            holder.durationView.setTextColor(ContextCompat.getColor(context, R.color.turquoise));
            holder.countView.setTextColor(ContextCompat.getColor(context, R.color.turquoise));
        } else {
            holder.episodeNameView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.durationView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.countView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        holder.durationView.setText(episode.getDurationText());
        holder.countView.setText(episode.getEpisodeNumber());
        // Only the last row hides its divider; with five episodes, that is position 4.
        if (position == episodes.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // updatePlaybackProgress runs afterwards and decides the final visibility of
        // playbackProgress.
        if (episode.isWatched()) {
            holder.watchedView.setVisibility(View.VISIBLE);
            holder.playbackProgress.setVisibility(View.GONE);
        } else {
            holder.watchedView.setVisibility(View.INVISIBLE);
        }

        if (!episode.isPlayable()) {
            holder.playButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            if (selectedPosition != position) {
                holder.itemView.setOnClickListener(new EpisodeClickListener(this, holder, episode));
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
            }
        }

        holder.updatePlaybackProgress(episode.getPlaybackPosition(), episode.getTotalDuration());

        // resetDownloadView runs before bindEpisode, so the button starts in the neutral state
        // before the presenter for this asset id is attached.
        if (!AppConfig.downloadsDisabled && episode.isDownloadable()) {
            holder.resetDownloadView();
            holder.bindEpisode(episode.getAssetId());
            holder.downloadButton.setTag(new Integer(position));
            if (isPremiumOnly) {
                holder.downloadButton.setOnClickListener(new PaywallClickListener(this));
            } else {
                holder.downloadButton.setOnClickListener(playClickListener);
            }
        } else {
            // With downloads disabled or the episode not downloadable, no presenter is bound to
            // this row: one an earlier episode bound is detached (no asset id binds none).
            holder.bindEpisode(null);
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once and reused on later calls, and it is shown without arguments.
     */
    final void showNoInternetDialog() {
        if (confirmDialog == null) {
            confirmDialog = new InfoConfirmDialog();
        }
        confirmDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "noInternetDialog");
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * A new PaywallDialog is created on each call.
     */
    final void showPaywall() {
        PaywallDialog paywallDialog = new PaywallDialog();
        paywallDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "PaywallDialog");
    }
}
