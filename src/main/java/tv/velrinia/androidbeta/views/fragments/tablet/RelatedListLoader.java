/*
 * Fills the title detail's related list, but only if the fragment is still attached, not being
 * removed, and itemId is not empty. It builds items with MediaJsonParser.parseItemList from
 * itemId, sets a horizontal LinearLayoutManager, and installs a new AssetAdapter flagged for
 * tablet.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.views.adapters.AssetAdapter;
import tv.velrinia.androidbetaapp.R;

class RelatedListLoader implements Runnable {

    final RelatedListHolder holder;
    final String itemId;

    RelatedListLoader(RelatedListHolder holder, String itemId) {
        this.holder = holder;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        // An empty itemId, or a detached or removing fragment, skips the whole run, leaving any
        // previous layout manager and adapter in place.
        if (holder.fragment.isAdded() && !holder.fragment.isRemoving() && !TextUtils.isEmpty(itemId)) {

            ArrayList<MediaItem2> relatedItems = MediaJsonParser.parseItemList(itemId);


            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.fragment.context, LinearLayoutManager.HORIZONTAL, false);
            holder.fragment.relatedListView.setLayoutManager(layoutManager);

            Bundle extras = new Bundle();
            // The tablet flag travels in extras under the key held in the bundleKeyIsTablet string
            // resource.
            extras.putBoolean(holder.fragment.getResources().getString(R.string.bundleKeyIsTablet), true);

            // The adapter receives the fragment as well as the context and activity, and is kept
            // in relatedAdapter after being set on the list.
            holder.fragment.relatedAdapter = new AssetAdapter(holder.fragment.context, holder.fragment.activity, relatedItems, holder.fragment, extras);
            holder.fragment.relatedListView.setAdapter(holder.fragment.relatedAdapter);
        }
    }
}
