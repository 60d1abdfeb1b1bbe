/*
 * Forwards a filter tap to the CollectionDetailAdapter's secondary listener by calling onEmpty,
 * and does nothing when that listener is not set.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

class FilterClickListener implements View.OnClickListener {

    final CollectionDetailAdapter holder;

    FilterClickListener(CollectionDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.secondaryListener != null) {
            holder.secondaryListener.onEmpty();
        }
    }
}
