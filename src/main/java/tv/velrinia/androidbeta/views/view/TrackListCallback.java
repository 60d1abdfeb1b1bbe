/*
 * An ItemCallback that requests items related to the popup's mediaItem. When the response parses
 * into a non-empty list, it shows the related label and fills the related list with a horizontal
 * AssetAdapter, passing the popup itself to the adapter. A parsed empty list hides the label
 * instead.
 */
package tv.velrinia.androidbeta.views.view;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.views.adapters.AssetAdapter;

class TrackListCallback implements ItemCallback {
    final TitleDetailPopup host;

    TrackListCallback(TitleDetailPopup popup) {
        host = popup;
    }

    @Override
    public void onPrepare() {}

    @Override
    public String getTitle() {
        // The popup's mediaItem must already be set, because its id is used to build the request.
        return ApiRequestHelper.getRelated(host.mediaItem.getId());
    }

    @Override
    public void onSelect(String data) {
        // A null or empty response changes nothing, so the label keeps whatever visibility it had
        // before.
        if(!TextUtils.isEmpty(data)) {
            ArrayList<MediaItem2> mediaItem2s = MediaJsonParser.parseItemList(data);
            if(mediaItem2s.size() > 0) {
                host.relatedLabel.setVisibility(View.VISIBLE);
                LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(host.context, LinearLayoutManager.HORIZONTAL, false);
                host.relatedList.setLayoutManager(linearlayoutmanager);
                // Each non-empty response builds a new adapter that replaces any earlier one on
                // the list.
                host.adapter = new AssetAdapter(host.context, host.activity, mediaItem2s, host, null);
                host.relatedList.setAdapter((host.adapter));
            } else {
                host.relatedLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismiss(String s) {

    }
}
