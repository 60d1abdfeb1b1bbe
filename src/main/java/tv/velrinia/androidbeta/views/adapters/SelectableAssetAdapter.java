/*
 * Shows MediaItem2 posters in a RecyclerView that can switch into a selection mode for deleting
 * items. Outside that mode a tap opens the item through SelectableClickListener; inside it a tap
 * toggles the item's selected flag and its delete button. Selection lives on the MediaItem2
 * objects in the list, so countSelected, getSelectedIds and removeSelected read it from there, and
 * setSelectionMode(false) clears it.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class SelectableAssetAdapter extends RecyclerView.Adapter {

    private ArrayList<MediaItem2> assets;
    /**
     * Read by SelectableClickListener to decide whether a tap selects or opens.
     */
    boolean selectionMode;

    Context context;
    Activity activity;
    ViewCallback listener;

    boolean isTablet;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableAssetViewHolder h = (SelectableAssetViewHolder) holder;
        bindAsset(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectableViewHolder(parent, viewType);
    }

    public SelectableAssetAdapter(Context context, Activity activity, ArrayList<MediaItem2> assets, Bundle bundle, ViewCallback listener) {
        this.activity = activity;
        this.context = context;
        this.assets = assets;
        this.listener = listener;
        if (bundle != null) {
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet),false);
        }
    }

    public SelectableAssetViewHolder createSelectableViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        // The holder gets context and isTablet explicitly so it can size its poster from the
        // column-count resources.
        return new SelectableAssetViewHolder(this, view, context, isTablet);
    }

    public void bindAsset(SelectableAssetViewHolder holder, int position) {

        MediaItem2 asset = assets.get(position);

        holder.typeLabel.setText(asset.getTypeLabel());
        holder.titleLabel.setText(asset.getTitle());

        // Two columns on phones and five on tablets, so a 1080-pixel screen requests 540 or 216
        // pixels. Tablets load with Glide, phones with Picasso.
        int numberOfColumn = 2;
        if (isTablet) numberOfColumn = 5;
        int requiredWidth = ScreenUtils.getScreenWidth(activity) / numberOfColumn;

        ImageLibrary library = ImageLibrary.PICASSO;
        if (isTablet) library = ImageLibrary.GLIDE;
        // The URL returned by the loader is kept in the click listener and passed on when the item
        // is opened.
        String imageUrl = ImageLoader.loadResizedImage(context, asset.getImageUrl(), Orientation.PORTRAIT, requiredWidth, holder.imageView, library);

        holder.view.setOnClickListener(new SelectableClickListener(this,asset,holder,position,imageUrl));

        // Every bind sets the delete button explicitly, because a recycled view may still show it
        // from an earlier item; it is visible only for selected items in selection mode.
        if (selectionMode) {
            if (asset.isSelected()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
        else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Only leaving the mode clears all flags and redraws; entering it refreshes nothing, and
        // rows change one at a time as they are tapped.
        if (!selectionMode) {
            if (assets != null) {
                for (int i=0; i<assets.size(); i++) {
                    assets.get(i).setSelected(false);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 when the list is null or empty.
     */
    public int countSelected() {
        int count = 0;
        if (assets != null) {
            for (int i=0; i<assets.size(); i++) {
                if (assets.get(i).isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    public ArrayList<String> getSelectedIds() {

        ArrayList<String> selectedIds = new ArrayList<>();

        if (assets != null) {
            for (int i=0; i<assets.size(); i++) {
                MediaItem2 asset = assets.get(i);
                if (asset.isSelected()) {
                    selectedIds.add(asset.getId());
                }
            }
        }

        return selectedIds;
    }

    public void removeSelected() {

        if (assets != null) {

            boolean assetDeleted = false;

            // Walking backwards keeps the indices of unvisited items valid after each remove; a
            // forward loop would skip the item that follows each removal.
            for (int i=assets.size() - 1; i >= 0; i--) {
                MediaItem2 asset = assets.get(i);
                if (asset.isSelected()) {
                    assets.remove(i);
                    assetDeleted = true;
                }
            }

            // The list is redrawn only when at least one item was removed.
            if (assetDeleted) {
                this.notifyDataSetChanged();
            }
        }
    }
}
