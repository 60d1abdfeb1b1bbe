/*
 * Holds the views of one browse-genre row. These are the two-collection part (container, left and
 * right items, each with a poster and caption) and the channelList RecyclerView used for the genre
 * row. GenreAdapter switches between the two parts per position, so both are looked up once here.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class GenreViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public field with the same name as RecyclerView.ViewHolder's itemView, so it hides the
     * inherited one; both hold the same view.
     */
    public View itemView;
    LinearLayout collectionItem;
    RelativeLayout leftItem, rightItem;
    ImageView leftPoster, rightPoster;
    TextView leftTitle, rightTitle;
    RecyclerView channelList;
    final GenreAdapter adapter;

    public GenreViewHolder(GenreAdapter parent, View view) {
        super(view);
        adapter = parent;
        itemView = view;
        collectionItem = (LinearLayout) view.findViewById(R.id.collectionItem);
        leftItem = (RelativeLayout) view.findViewById(R.id.collectionItemLeft);
        leftTitle = (TextView) view.findViewById(R.id.lblCollectionLeft);
        leftPoster = (ImageView) view.findViewById(R.id.collectionPosterLeft);
        rightItem = (RelativeLayout) view.findViewById(R.id.collectionItemRight);
        rightTitle = (TextView) view.findViewById(R.id.lblCollectionRight);
        channelList = (RecyclerView) view.findViewById(R.id.channelList);
        rightPoster = (ImageView) view.findViewById(R.id.collectionPosterRight);
    }
}
