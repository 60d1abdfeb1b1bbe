/*
 * Holds the views of one shelf row in the discover list: a header with a title and a "see more"
 * label, above a horizontal RecyclerView of tiles. TabletDiscoverAdapter creates it for any view
 * type other than 0 and fills these fields when binding.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class ChannelRowViewHolder extends DiscoverBaseViewHolder {

    final TabletDiscoverAdapter adapter;

    LinearLayout collectionContainer;
    RelativeLayout channelHeader;
    /**
     * Binding gives this list a horizontal LinearLayoutManager, a computed height, the full screen
     * width and a new TileAdapter on every bind.
     */
    RecyclerView collectionList;

    TextView channelTitle;
    TextView seeMore;

    public ChannelRowViewHolder(TabletDiscoverAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        collectionContainer = (LinearLayout) view.findViewById(R.id.collectionContainer);
        collectionList = (RecyclerView)  view.findViewById(R.id.collectionList);
        channelHeader = (RelativeLayout) view.findViewById(R.id.channelHeader);
        channelTitle = (TextView) view.findViewById(R.id.channelTitle);
        seeMore = (TextView)  view.findViewById(R.id.seeMore);
    }
}
