/*
 * Opens a CollectionFragment for one shelf when that shelf's title is tapped. On click it first
 * logs an analytics event through the adapter. It then puts four values into the fragment's
 * arguments: the shelf's upper-cased id, a "from" marker, the adapter's tablet flag and the whole
 * shelf as JSON. Finally it hands the fragment to the adapter's ViewCallback.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;

import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbetaapp.R;

class ChannelTitleClickListener implements View.OnClickListener {

    final Shelf channel;
    /**
     * Shelf index in the channels list, with the header row already subtracted by the adapter; it
     * is sent as the analytics source cell.
     */
    final int position;
    final TabletDiscoverAdapter adapter;

    ChannelTitleClickListener(
            TabletDiscoverAdapter adapter,
            Shelf channel,
            int position) {

        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.trackCollectionClick(channel, position);

        Bundle viewInfo = new Bundle();
        viewInfo.putString(
                adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName),
                channel.getId().toUpperCase()
        );
        // Uses the same see_more origin string as SeeMoreClickListener, so both entry points build
        // identical arguments.
        viewInfo.putString(
                adapter.context.getResources().getString(R.string.bundleKeyFrom),
                adapter.context.getResources().getString(R.string.see_more)
        );
        viewInfo.putBoolean(adapter.context.getResources().getString(R.string.bundleKeyIsTablet),
                adapter.isTablet);
        // Gson serializes the Shelf by reflecting over its fields, and the result is stored as a
        // plain string under the API-response key.
        String encodedResponse = new Gson().toJson(channel);
        viewInfo.putString(
                adapter.context.getResources().getString(R.string.bundleKeyApiResponse),
                encodedResponse
        );

        Fragment collectionFragment = new CollectionFragment();
        collectionFragment.setArguments(viewInfo);
        // Without a listener the fragment is built but never shown, yet the analytics event has
        // already been sent.
        if (adapter.listener != null) {

            adapter.listener.onFragmentShown(collectionFragment);
        }
    }
}
