/*
 * Shows AssetDetails entries as square image tiles in a RecyclerView. onCreateViewHolder inflates
 * item_title into an ImageViewHolder, and onBindViewHolder sizes the image to 17% of the screen
 * width, loads it and attaches a ChannelClickListener. The click listener reaches back into this
 * adapter for context, isTablet, listener and trackChannelLoad, which is why those members are
 * package-visible.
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
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class CollectionAdapter extends RecyclerView.Adapter {


    private List<AssetDetails> collections;
    Context context;
    private Activity activity;
    boolean isTablet;

    ViewCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder h = (ImageViewHolder) holder;
        bindCollection(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public CollectionAdapter(Context context, Activity activity, ViewCallback listener, List<AssetDetails> collections, Bundle bundle) {
        this.activity = activity;
        this.context = context;
        this.collections = collections;
        this.listener = listener;
        // A null bundle leaves isTablet false, so taps open the phone fragment.
        if (bundle != null)
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet),false);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        return new ImageViewHolder(this,view);
    }

    public void bindCollection(ImageViewHolder holder, int position) {

        // Width and height are set to the same value on every bind; a 1080-pixel screen gives
        // (int)(1080 * 0.17) = 183 pixels square.
        int requiredWidth = (int)(ScreenUtils.getScreenWidth(activity) * 0.17);

        holder.imageView.getLayoutParams().width = requiredWidth;
        holder.imageView.getLayoutParams().height = requiredWidth;


        AssetDetails collection = collections.get(position);
        ImageLoader.loadImage(context, collection.getSubtitle(), holder.imageView);

        // The listener captures this bind's position and item, so a recycled view reports what it
        // now shows.
        holder.view.setOnClickListener(new ChannelClickListener(this,position,collection));
    }


    @Override
    public int getItemCount() {
        return collections.size();
    }


    /**
     * Builds and sends a page_load_channel event carrying the item's id and its position as the
     * row cell, with the source cell fixed at "0". ChannelClickListener calls it only on tablets,
     * before it shows the detail fragment.
     */
    void trackChannelLoad(AssetDetails collection, int position) {

        AnalyticsEvent event = new AnalyticsEvent("page_load_channel");
        event.setBehavior("browse");
        event.setSource("page_load_browse");
        event.setTitle(collection.getImageUrl());
        event.setSourceId(collection.getId());
        event.setSourceCell("0");
        event.setRowCell(Integer.toString(position));
        AnalyticsHelper.trackEvent(event,AnalyticsHelper.identified);
    }
}
