package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.adapters.tablet.CollectionDetailAdapter;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * A channel's titles on the tablet, opened from the channels list with the channel's id and
 * name; further pages load as the list scrolls.
 */
public class TabletChannelDetailFragment extends TrackedFragment {

    static final int PAGE_LIMIT = 20;

    Activity activity;
    Context context;
    ViewCallback listener;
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
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ViewCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tablet_channel_detail, container, false);
        activity = getActivity();
        context = getContext();
        ButterKnife.bind(this, rootView);
        channelId = getArguments().getString(getString(R.string.bundleKeyCollectionId));
        mGenreTitle.setText(getArguments().getString(getString(R.string.bundleKeyCollectionDisplayName)));
        layoutManager = new LinearLayoutManager(context);
        mRecyclerListView.setLayoutManager(layoutManager);
        mRecyclerListView.addOnScrollListener(new ChannelPagingScrollListener(this));
        reload();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @Override
    public void reload() {
        lastPage = 1;
        listener.onStatesChanged(true, false);
        ApiRequestHelper.getChannel(channelId, 1, PAGE_LIMIT, new ChannelDetailCallback(this));
    }

    final void loadPage(String id, int page) {
        ApiRequestHelper.getChannel(id, page, PAGE_LIMIT, new ChannelPageCallback(this));
    }

    /** Hides the loading state; the callbacks call it from the network thread. */
    final void refreshViews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatesChanged(false, false);
            }
        });
    }

    /** 100: the first page arrived, 101: a further page was added to detail. */
    final void handleMessage(Message msg) {
        if (mRecyclerListView == null || detail == null) {
            return;
        }
        if (msg.what == 100) {
            boolean empty = detail.getItems() == null || detail.getItems().isEmpty();
            mNoResultContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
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
