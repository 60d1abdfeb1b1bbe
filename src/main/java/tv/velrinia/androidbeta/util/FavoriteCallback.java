/*
 * getTitle builds an add-favorite or remove-favorite request, chosen by enabled. onSelect then
 * applies that same choice to the shared favoriteIds collection and ignores the returned text.
 */
package tv.velrinia.androidbeta.util;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ItemCallback;

final class FavoriteCallback implements ItemCallback {

    final boolean enabled;
    final String contentId;

    FavoriteCallback(boolean enabled, String contentId) {
        this.enabled = enabled;
        this.contentId = contentId;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return enabled ? ApiRequestHelper.addFavorite(contentId)
                : ApiRequestHelper.removeFavorite(contentId);
    }

    @Override
    public void onSelect(String s) {
        // The local collection changes only in onSelect; a dismissed request leaves it as it was.
        if (enabled) {
            AppConfig.favoriteIds.add(contentId);
        } else {
            AppConfig.favoriteIds.remove(contentId);
        }
    }

    @Override
    public void onDismiss(String s) {

    }
}
