/*
 * Shows a list of MediaItem2 entries as playlist rows. A flag read from the constructor's Bundle
 * chooses between a tablet and a phone layout and thumbnail size. Each bind wires a
 * PlaylistItemClickListener that either toggles selection in edit mode or opens the item.
 * Selection is stored on the items, and the remaining methods read or clear it: removing the
 * selected items, listing their ids, counting them, and resetting all selections when edit mode
 * ends.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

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

public class TabletPlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {

    Context context;
    Activity activity;
    ViewCallback listener;
    /**
     * Set only from the extras Bundle; false when extras is null or lacks the key.
     */
    boolean isTablet;
    /**
     * PlaylistItemClickListener reads this to choose between toggling selection and opening the
     * item.
     */
    boolean editMode;
    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * When false, the remove button is hidden at the start of each bind.
     */
    private boolean selectable;
    private ArrayList<MediaItem2> items;

    public TabletPlaylistAdapter(Context context, Activity activity,
                                 ArrayList<MediaItem2> items,
                                 boolean selectable, Bundle extras, ViewCallback listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.selectable = selectable;
        this.listener = listener;
        if (extras != null) {
            isTablet = extras.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }
    }

    public  PlaylistViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = isTablet
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_playlist, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(this, view);
    }

    public void bindHolder(PlaylistViewHolder holder, int position) {
        if (!selectable) holder.removeButton.setVisibility(View.GONE);

        // Clears the recycled row's old bitmap before the new image is requested.
        holder.portraitImage.setImageBitmap(null);

        MediaItem2 item = items.get(position);

        holder.assetTypeView.setText(item.getAssetType());
        holder.assetTitleView.setText(item.getTitle());
        holder.durationView.setText(item.getDuration());

        String feedImageUrl;

        ImageLibrary imageLibrary = ImageLibrary.PICASSO;
        int thumbnailWidth;
        // On a tablet, a 1200-pixel-wide screen gives a 200-pixel thumbnail width and a
        // 300-pixel-high container, loaded with Glide. On a phone, a 1080-pixel screen gives 270,
        // loaded with Picasso, and the container keeps its inflated size.
        if (isTablet) {
            thumbnailWidth = ScreenUtils.getScreenWidth(activity) / 6;
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (thumbnailWidth * 1.5));
            holder.feedContainer.setLayoutParams(parms);
            imageLibrary = ImageLibrary.GLIDE;
        } else {
            thumbnailWidth = (int) (ScreenUtils.getScreenWidth(activity) * 0.25);
        }
        // The URL returned by the loader goes to the click listener, which passes it on when the
        // item is opened.
        feedImageUrl = ImageLoader.loadResizedImage(context, item.getImage(), Orientation.PORTRAIT, thumbnailWidth, holder.portraitImage, imageLibrary);

        holder.portraitImage.setVisibility(View.VISIBLE);

        if (editMode && item.isSelected()) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }

        // A new listener is created on every bind so that it carries this row's item, holder and
        // position.
        holder.itemView.setOnClickListener(new PlaylistItemClickListener(this, item, holder, position, feedImageUrl));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the same list object passed to the constructor, so the caller's list empties too.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Turning edit mode on only sets the flag; turning it off clears every selection and rebinds
     * all rows.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!this.editMode) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeWatched() {
        boolean removed = false;
        if (items != null) {
            // Walking backwards keeps the indexes still to be visited valid. Removing index 2 and
            // then index 1 leaves index 0 untouched, whereas a forward pass would skip the element
            // that shifts into a removed slot.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isSelected()) {
                    items.remove(i);
                    removed = true;
                }
            }
            if (removed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the ids of the selected items in list order; the result is empty when nothing is
     * selected or items is null.
     */
    public ArrayList<String> getWatchedTitles() {
        ArrayList<String> temp = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem2 item = items.get(i);
                if (item.isSelected()) {
                    temp.add(item.getId());
                }
            }
        }
        return temp;
    }

    public ArrayList<String> getAllIds() {
        ArrayList<String> temp = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem2 item = items.get(i);
                temp.add(item.getId());
            }
        }
        return temp;
    }

    public int countWatched() {
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MediaItem2 item = items.get(i);
                if (item.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }
}
