/*
 * An ItemCallback that builds a title-detail request from the stored key. When the request returns
 * data, it parses the data into the popup's mediaItem and then calls the popup's loadDetails.
 */
package tv.velrinia.androidbeta.views.view;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class ConfigCallback implements ItemCallback {
    final TitleDetailPopup host;
    final String sourceKey;

    ConfigCallback(TitleDetailPopup popup, String s) {
        host = popup;
        sourceKey = s;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getTitleDetail(sourceKey);
    }

    @Override
    public void onSelect(String data) {
        // The popup's mediaItem is replaced before loadDetails is called, so the reload works from
        // the new parsed item.
        host.mediaItem = MediaJsonParser.parseItem(data);
        host.loadDetails();
    }

    @Override
    public void onDismiss(String s) {

    }
}
