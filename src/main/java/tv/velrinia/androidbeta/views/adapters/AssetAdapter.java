/*
 * Shows a list of MediaItem2 entries as poster tiles in a RecyclerView. onCreateViewHolder
 * inflates item_title into an AssetViewHolder, which sizes the tile from this adapter's isTablet
 * and activity. onBindViewHolder then fills the labels, loads the poster with Picasso and attaches
 * an AssetClickListener. The tablet flag is read once from the constructor bundle and reaches the
 * holder and click listener through package-visible fields.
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

import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class AssetAdapter extends RecyclerView.Adapter {

    private ArrayList<MediaItem2> assets;
    private Context context;
    /**
     * Package-visible so AssetViewHolder can measure the screen width from it.
     */
    Activity activity;
    /**
     * Read by AssetClickListener, which ignores taps while it is null.
     */
    ItemCallback listener;

    boolean isTablet;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssetViewHolder h = (AssetViewHolder) holder;
        bindAsset(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssetViewHolder(parent, viewType);
    }

    public AssetAdapter(Context context, Activity activity, ArrayList<MediaItem2> assets, ItemCallback listener, Bundle bundle) {
        this.activity = activity;
        this.context = context;
        this.assets = assets;
        this.listener = listener;
        // With a null bundle isTablet stays false, so phone sizes are used.
        if (bundle != null)
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet),false);
    }

    public AssetViewHolder createAssetViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        return new AssetViewHolder(this,view);
    }

    public void bindAsset(AssetViewHolder holder, int position) {

        MediaItem2 asset = assets.get(position);

        holder.typeLabel.setText(asset.getTypeLabel());
        holder.titleLabel.setText(asset.getTitle());

        // The requested width matches the tile width set in AssetViewHolder: on a 1080-pixel-wide
        // screen a phone gets 1080 / 2.5 = 432 pixels and a tablet 1080 / 4.5 = 240.
        double columnCount = 2.5;
        if (isTablet) {
            columnCount = 4.5;
        }

        int requiredWidth = (int)(ScreenUtils.getScreenWidth(activity) / columnCount);
        ImageLibrary library = ImageLibrary.PICASSO;
        ImageLoader.loadResizedImage(context, asset.getImageUrl(), Orientation.PORTRAIT, requiredWidth, holder.imageView, library);

        // A new listener is made on each bind, so a recycled view always reports the position and
        // item it now shows.
        holder.view.setOnClickListener(new AssetClickListener(this, position, asset));
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }
}
