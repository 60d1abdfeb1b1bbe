/*
 * Click handler that reports an episode selection to an EpisodeListAdapter's itemListener. It
 * holds the adapter weakly and reads the episode position from the clicked view's tag, so the
 * binding code must tag that view with an Integer. A collected adapter, a non-Integer tag and a
 * position past the episode list are each logged through CoreManager and dropped. With no
 * connection, the adapter's no-internet dialog is shown instead.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.util2.AppUtils;

class PlayClickListener implements View.OnClickListener {

    /**
     * Held weakly, so this listener does not keep the adapter alive after the list goes away.
     */
    private WeakReference<EpisodeListAdapter> adapterRef;

    public PlayClickListener(EpisodeListAdapter adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void onClick(View view) {

        EpisodeListAdapter me = adapterRef != null ? adapterRef.get() : null;
        if (me == null) {
            CoreManager.aLog().e("Adapter is null !");

        } else {
            if(!AppUtils.isNetworkConnected(me.context)) {
                me.showNoInternetDialog();
            } else {
                Object tag = view.getTag();

                if (!(tag instanceof Integer)) {
                    CoreManager.aLog().e("Invalid Tag %s", tag);

                } else {
                    int position = (int) tag;

                    if (position >= me.episodes.size()) {
                        CoreManager.aLog().e("Invalid Position %d", position);
                    } else {
                        if (me.itemListener != null) {
                            me.itemListener.onItemSelected(me.selectedShow, me.episodes.get(position));
                        }
                    }
                }
            }
        }
    }
}
