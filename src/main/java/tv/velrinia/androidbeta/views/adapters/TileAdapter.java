/*
 * Shows MediaItem2 posters as tiles in a RecyclerView, with separate phone and tablet layouts.
 * onCreateViewHolder inflates item_tablet_title or item_title according to the isTablet flag read
 * from the constructor bundle. onBindViewHolder sizes and loads the poster with Glide, fills the
 * type and title labels and attaches an ItemClickListener. On tablets getItemCount caps the list
 * at one row, so only the first items are shown.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class TileAdapter extends RecyclerView.Adapter {

    private List<MediaItem2> items;
    boolean isTablet;
    Activity activity;
    Context context;
    String headerTitle;
    String headerSubtitle;

    ViewCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder h = (PosterViewHolder)holder;
        bindTile(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPosterViewHolder(parent, viewType);
    }

    public TileAdapter(Context context, Activity activity, List<MediaItem2> items, Bundle bundle, ViewCallback listener) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        // A null bundle leaves isTablet false, which selects the phone layout and width.
        if (bundle != null)
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        this.listener = listener;
    }

    public void setHeader(String headerTitle, String headerSubtitle) {
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
    }

    public PosterViewHolder createPosterViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isTablet) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_title, parent, false);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        }
        return new PosterViewHolder(this,view,isTablet);
    }

    public void bindTile(PosterViewHolder holder, int position) {

        MediaItem2 item = items.get(position);

        ImageLibrary library = ImageLibrary.GLIDE;
        // Phones request 45% of the screen width, 486 pixels on a 1080-pixel screen; tablets
        // divide the width by the tablet column resource, with integer division.
        int requiredWidth = (int)(ScreenUtils.getScreenWidth(activity) * 0.45);
        if (isTablet) {
            requiredWidth = ScreenUtils.getScreenWidth(activity) / context.getResources().getInteger(R.integer.tablet_number_of_col);
        }

        // The URL returned by the loader is captured in the click listener together with this
        // position and item.
        String imageUrl = ImageLoader.loadResizedImage(context, item.getImageUrl(), Orientation.PORTRAIT, requiredWidth, holder.portraitImage, library,context.getResources().getDrawable(R.drawable.holderportrait1));

        holder.itemView.setOnClickListener(new ItemClickListener(this,position,item,imageUrl));

        holder.typeText.setText(item.getTypeLabel());
        holder.titleText.setText(item.getTitle());
        // Both labels are made visible on every bind, whatever state the layout starts them in.
        holder.typeText.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        if(items != null){
            int itemSize = items.size();
            // Tablets show at most one row of tiles
            if (isTablet) {
                // With 12 items and a column resource of 5, only 5 tiles are counted; with 3 items
                // all 3 are.
                int columnCount = context.getResources().getInteger(R.integer.tablet_number_of_col);
                if (itemSize > columnCount) {
                    return columnCount;
                }
            }
            return itemSize;

        }
        // A null list counts as empty, so bindTile is never called.
        return 0;
    }
}
