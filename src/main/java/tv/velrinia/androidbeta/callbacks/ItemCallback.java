/*
 * Callbacks for list interaction: clicking a download record with its position and view, choosing
 * a season with a boolean flag, and filtering by a text query.
 */
package tv.velrinia.androidbeta.callbacks;

import android.view.View;

import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.Season;

public interface ItemCallback {

    void onItemClick(DownloadRecord item, int index, View view);

    void onSeasonSelected(Season item, boolean fix);

    void onFilter(String query);

}
