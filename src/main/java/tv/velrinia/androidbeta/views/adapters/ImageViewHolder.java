/*
 * Holds the view and poster ImageView of one CollectionAdapter tile; the adapter sets the image
 * size and click listener on every bind, not here.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import tv.velrinia.androidbetaapp.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    final CollectionAdapter adapter;

    View view;
    ImageView imageView;

    public ImageViewHolder(CollectionAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        this.view = view;
        imageView = (ImageView)view.findViewById(R.id.imagePortrait);
    }
}
