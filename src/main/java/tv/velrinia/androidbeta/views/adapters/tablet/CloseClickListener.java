/*
 * On a close tap, if the CollectionDetailAdapter has a listener, reports both flags as true and
 * then asks that listener to reset.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final CollectionDetailAdapter holder;

    CloseClickListener(CollectionDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null) {
            // Flags are reported before the reset call, in that order.
            holder.listener.onFlagsChanged(true, true);
            holder.listener.onReset();
        }
    }
}
