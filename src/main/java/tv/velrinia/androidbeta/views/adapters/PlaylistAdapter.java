/*
 * Lists MediaItem2 entries as playlist rows showing type, title, duration and a portrait poster,
 * with the row layout and image sizing chosen by the tablet flag from the extras. In selection
 * mode, taps go through PlaylistItemClickListener, which flips each item's own selected flag.
 * Because the selection lives on the items, getSelectedCount, getSelectedIds and removeSelected
 * read it back from the list. Outside selection mode, the same listener sends a tap on to
 * navigation or loading instead.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbetaapp.R;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {

    /**
     * Package-private so PlaylistItemClickListener can read these fields.
     */
    boolean isTablet;
    Context context;
    ViewCallback navigator;
    Activity activity;

    /**
     * Read by PlaylistItemClickListener on every tap to decide between toggling and opening.
     */
    boolean selectionMode;
    private ArrayList<MediaItem2> items;
    private boolean compact;

    public PlaylistAdapter(Context ctx, Activity act, ArrayList<MediaItem2> items, boolean bCompact, Bundle extras, ViewCallback nav) {
        this.activity = act;
        this.context = ctx;
        this.items = items;
        this.compact = bCompact;
        this.navigator = nav;

        if (extras != null) {
            isTablet = extras.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public PlaylistViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Tablets inflate a separate row layout, and both layouts must provide the ids that
        // PlaylistViewHolder looks up.
        View itemView = isTablet ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_playlist, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        bindPlaylistItem(holder, position);
    }

    public void bindPlaylistItem(final PlaylistViewHolder holder, final int position) {
        // Clears the old bitmap so a recycled row does not flash the previous poster.
        holder.portraitImage.setImageBitmap(null);

        MediaItem2 item = items.get(position);

        holder.assetTypeText.setText(item.getAssetType());
        holder.titleText.setText(item.getTitle());
        holder.durationText.setText(item.getDurationText());

        //image loader for portrait
        int imageWidth;
        ImageLibrary imageLibrary = ImageLibrary.PICASSO;
        if (isTablet) {
            // On tablets the width is a sixth of the screen, and the container height is 1.5 times
            // that; for example, 1200 px gives a 200 px width and a 300 px container.
            imageWidth = ScreenUtils.getScreenWidth(activity) / 6;
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (imageWidth * 1.5));

            holder.feedContainer.setLayoutParams(rlParams);
            imageLibrary = ImageLibrary.GLIDE;
        } else {
            // On phones the width is 0.45 of the screen; for example, 486 px on a 1080 px screen.
            imageWidth = (int) (ScreenUtils.getScreenWidth(activity) * 0.45);
        }
        // The URL returned by the loader is kept and handed to the click listener.
        String imageUrl = ImageLoader.loadResizedImage(context, item.getImageUrl(), Orientation.PORTRAIT,
                imageWidth, holder.portraitImage, imageLibrary);

        holder.portraitImage.setVisibility(View.VISIBLE);

        holder.rootView.setOnClickListener(new PlaylistItemClickListener(PlaylistAdapter.this, item, holder, position, imageUrl));

        //reset appearance
        if (selectionMode) {
            if (item.isSelected()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Turning the mode on changes no row at once. Turning it off clears every item's selected flag
     * and redraws the list, so all delete buttons hide.
     */
    public void setSelectionMode(boolean enable) {
        selectionMode = enable;

        if (!selectionMode) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        int selectedCount = 0;

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem2 item = items.get(i);
                if (item.isSelected()) {
                    selectedCount++;
                }
            }
        }

        return selectedCount;
    }

    /**
     * Ids are returned in list order, one for each selected item.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<>();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem2 item = items.get(i);
                if (item.isSelected()) {
                    ids.add(item.getId());
                }
            }
        }

        return ids;
    }

    public void removeSelected() {
        if (items != null) {
            boolean bModified = false;
            // Iterating backwards means removing index i never shifts the earlier indices still to
            // be visited; for example, with 1 and 2 selected, index 2 goes first and then index 1.
            for (int i = items.size() - 1; i >= 0; i--) {
                MediaItem2 item = items.get(i);
                if (item.isSelected()) {
                    items.remove(i);
                    bModified = true;
                }
            }

            // The list is redrawn only when at least one item was removed.
            if (bModified) {
                notifyDataSetChanged();
            }
        }
    }
}
