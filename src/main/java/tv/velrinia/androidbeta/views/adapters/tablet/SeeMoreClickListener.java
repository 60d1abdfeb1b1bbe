/*
 * Opens a CollectionFragment for one shelf when its "see more" label is tapped. It logs the click
 * through the adapter, then builds the fragment's arguments from the shelf's upper-cased id, the
 * see_more origin marker, the adapter's tablet flag and the shelf as JSON. It passes the fragment
 * to the adapter's ViewCallback.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;

import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbetaapp.R;

class SeeMoreClickListener implements View.OnClickListener {

    final TabletDiscoverAdapter adapter;
    final Shelf channel;
    /**
     * Shelf index within the channels list, with the header row already subtracted; it is sent as
     * the analytics source cell.
     */
    final int position;

    SeeMoreClickListener(
            TabletDiscoverAdapter adapter,
            Shelf channel,
            int position) {

        this.adapter = adapter;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Tracking runs before the listener check, so the event is sent even when no fragment is
        // shown.
        adapter.trackCollectionClick(channel, position);

        Bundle viewInfo = new Bundle();
        viewInfo.putString(
                adapter.context.getResources().getString(R.string.bundleKeyCollectionDisplayName),
                channel.getId().toUpperCase()
        );
        viewInfo.putString(adapter.context.getResources().getString(R.string.bundleKeyFrom),
                adapter.context.getResources().getString(R.string.see_more)
        );
        viewInfo.putBoolean(adapter.context.getResources().getString(R.string.bundleKeyIsTablet),
                adapter.isTablet);
        // Gson serializes the Shelf by reflecting over its fields, and the result is stored as a
        // string under the API-response key.
        String encodedResponse = new Gson().toJson(channel);
        viewInfo.putString(
                adapter.context.getResources().getString(R.string.bundleKeyApiResponse),
                encodedResponse
        );

        Fragment collectionFragment = new CollectionFragment();
        collectionFragment.setArguments(viewInfo);
        if (adapter.listener != null) {

            adapter.listener.onFragmentShown(collectionFragment);
        }
    }
}
