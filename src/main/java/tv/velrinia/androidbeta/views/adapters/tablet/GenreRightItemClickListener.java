/*
 * Click handler for the right collection of a genre row. It writes the row's index to
 * AnalyticsHelper.sku, opens the right collection through the adapter, and logs the load as cell
 * 1.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class GenreRightItemClickListener implements View.OnClickListener {

    final GenreAdapter adapter;
    final int index;
    final AssetDetails leftCollection;
    final AssetDetails rightCollection;
    final int position;

    GenreRightItemClickListener(GenreAdapter parent, int p, AssetDetails left, AssetDetails right, int pos) {
        adapter = parent;
        index = p;
        leftCollection = left;
        rightCollection = right;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        // index is the left collection's list index, so the right collection opened here sits at
        // index + 1.
        AnalyticsHelper.sku = "" + index;
        adapter.openCollection(rightCollection);
        adapter.trackCollectionLoad(rightCollection, position, 1);
    }
}
