/*
 * Looks up the views of one BrowseGenreAdapter row once, at creation, so binding can reach them
 * without further findViewById calls: the row layout, its title, a nested RecyclerView and a
 * poster image. It keeps the adapter that created it; no sizing or listeners are set here.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class CollectionViewHolder extends RecyclerView.ViewHolder {
    final BrowseGenreAdapter adapter;
    public View view;
    RelativeLayout itemLayout;
    TextView titleLabel;
    RecyclerView channelList;
    ImageView posterImage;

    public CollectionViewHolder(BrowseGenreAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.view = view;
        itemLayout = (RelativeLayout)view.findViewById(R.id.collectionItem);
        titleLabel = (TextView)view.findViewById(R.id.lblCollection);
        channelList = (RecyclerView)view.findViewById(R.id.channelList);
        posterImage = (ImageView)view.findViewById(R.id.collectionPoster);
    }
}
