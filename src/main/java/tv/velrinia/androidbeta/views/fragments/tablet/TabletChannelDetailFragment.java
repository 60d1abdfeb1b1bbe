/*
 * Shows a channel's titles as a list on the tablet. setUpViews reads the channel id and display
 * name from the arguments, sets a linear layout manager with a ChannelPagingScrollListener and
 * calls reload. reload starts again at page 1 and requests the first PAGE_LIMIT titles with a
 * ChannelDetailCallback, while loadPage requests later pages with a ChannelPageCallback. Replies
 * come back through ChannelDetailHandler as message 100 or 101, and handleMessage draws them from
 * detail.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.adapters.tablet.CollectionDetailAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * A channel's titles on the tablet, opened from the channels list with the channel's id and
 * name; further pages load as the list scrolls.
 */
public class TabletChannelDetailFragment extends TabletPageFragment {

    static final int PAGE_LIMIT = 20;

    String channelId;
    Shelf detail;
    int lastPage = 1;
    LinearLayoutManager layoutManager;
    CollectionDetailAdapter adapter;
    final ChannelDetailHandler handler = new ChannelDetailHandler(this);

    RecyclerView mRecyclerListView;
    View mNoResultContainer;
    TextView mGenreTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tablet_channel_detail;
    }

    @Override
    protected void setUpViews() {
        channelId = getArguments().getString(getString(R.string.bundleKeyCollectionId));
        mGenreTitle.setText(getArguments().getString(getString(R.string.bundleKeyCollectionDisplayName)));
        layoutManager = new LinearLayoutManager(context);
        mRecyclerListView.setLayoutManager(layoutManager);
        mRecyclerListView.addOnScrollListener(new ChannelPagingScrollListener(this));
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the handler's queued messages once the views are unbound, so no late reply is
        // drawn into a view that is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reload() {
        lastPage = 1;
        // Shows the host's loading state while the first page loads.
        listener.onStatesChanged(true, false);
        ApiRequestHelper.getChannel(channelId, 1, PAGE_LIMIT, new ChannelDetailCallback(this));
    }

    final void loadPage(String id, int page) {
        ApiRequestHelper.getChannel(id, page, PAGE_LIMIT, new ChannelPageCallback(this));
    }

    /** Hides the loading state; the callbacks call it from the network thread. */
    final void refreshViews() {
        finishLoading();
    }

    /** 100: the first page arrived, 101: a further page was added to detail. */
    final void handleMessage(Message msg) {
        // Returns while the views are unbound or before any response has been parsed into detail.
        if (mRecyclerListView == null || detail == null) {
            return;
        }
        if (msg.what == 100) {
            boolean empty = detail.getItems() == null || detail.getItems().isEmpty();
            mNoResultContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
            // A first page replaces the adapter, so a reload starts the list over; message 101
            // only notifies this adapter after a further page has been added to detail.
            adapter = new CollectionDetailAdapter(activity, context, detail, getArguments(), listener, null);
            mRecyclerListView.setAdapter(adapter);
        } else if (msg.what == 101) {
            adapter.notifyDataSetChanged();
            refreshViews();
        }
    }

    final void closePage() {
        listener.onReset();
    }
}
