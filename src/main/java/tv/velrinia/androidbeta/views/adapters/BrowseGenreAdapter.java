/*
 * Binds a mixed list into a RecyclerView in which each entry is either a single asset poster row
 * or a horizontally scrolling nested list. Each bind checks the runtime type of the item.
 * AssetDetails rows show the poster layout and hide the nested list, and AssetList rows do the
 * reverse and get a fresh CollectionAdapter. Poster URLs are rewritten by buildImageUrl to a size
 * folder chosen by the tablet flag, which is read from the extras at construction. Items of any
 * other type leave the recycled row as it was last bound.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.AssetList;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class BrowseGenreAdapter extends RecyclerView.Adapter<CollectionViewHolder> {

    Activity activity;
    Context context;
    boolean isTablet;
    ViewCallback navigator;
    private List<Object> items;
    private int posterHeight;

    public BrowseGenreAdapter(Context context, Activity activity, ViewCallback navigator, List<Object> items, Bundle extras) {
        super();
        this.context = context;
        this.activity = activity;
        this.navigator = navigator;
        this.items = items;

        // Without extras, isTablet stays false, so buildImageUrl inserts the phone-sized "/small"
        // folder.
        if (extras != null) {
            isTablet = extras.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }

        // Computed once, at 0.5625 of the screen width; for example, a 1080 px wide screen gives
        // 607.5, truncated to 607 px.
        posterHeight = (int) (ScreenUtils.getScreenWidth(this.activity) * 0.5625);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public CollectionViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browse_genre, parent, false);
        return new CollectionViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        bindGenreRow(holder, position);
    }

    public void bindGenreRow(final CollectionViewHolder holder, final int position) {
        if (items.get(position) instanceof AssetDetails) {
            // Clears the old bitmap first, so a recycled row does not show its previous poster
            // while the new image loads.
            holder.posterImage.setImageBitmap(null);
            holder.posterImage.getLayoutParams().height = posterHeight;
            // Both visibilities are set on every bind because the holder may last have been bound
            // to the other item type.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.channelList.setVisibility(View.GONE);

            AssetDetails item = (AssetDetails) items.get(position);

            holder.titleLabel.setText(item.getImageUrl());
            String imageUrl = item.getLabel();
            String resizedImageUrl = buildImageUrl(imageUrl);
            ImageLoader.loadImage(context, resizedImageUrl, holder.posterImage);

            // The listener captures the position and item as they are at bind time.
            holder.view.setOnClickListener(new CollectionClickListener(BrowseGenreAdapter.this, position, item));
        } else if (items.get(position) instanceof AssetList) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.channelList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            // The nested row is one fifth of the screen width tall; for example, 216 px on a 1080
            // px screen.
            int height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
            holder.channelList.getLayoutParams().height = height;
            holder.channelList.setLayoutManager(layoutManager);
            // A new layout manager and adapter are created on every bind, and the nested adapter
            // is given null extras.
            CollectionAdapter collectionAdapter = new CollectionAdapter(context, activity, navigator, ((AssetList) items.get(position)).getAssets(), null);
            holder.channelList.setAdapter(collectionAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inserts a size folder before the last path segment. With isTablet false, "img/posters/a.jpg"
     * becomes "img/posters/small/a.jpg", and with isTablet true it becomes
     * "img/posters/medium/a.jpg".
     */
    final String buildImageUrl(String imageUrl) {
        String resizedImageUrl = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            int slashIndex = imageUrl.lastIndexOf('/');
            // Requiring an index above 0 means a URL whose only slash is its first character, such
            // as "/a.jpg", is left unchanged.
            if (slashIndex > 0) {
                String urlPart = imageUrl.substring(0, slashIndex);
                String imagePart = imageUrl.substring(slashIndex);
                String resolution = isTablet ? "/medium" : "/small";
                resizedImageUrl = urlPart + resolution + imagePart;
            }
        }

        // When the input is null or empty, or has no usable slash, the input is returned as it was
        // given.
        if (TextUtils.isEmpty(resizedImageUrl)) {
            resizedImageUrl = imageUrl;
        }
        return resizedImageUrl;
    }
}
