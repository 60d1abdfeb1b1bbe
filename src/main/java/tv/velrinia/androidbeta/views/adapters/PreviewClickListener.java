package tv.velrinia.androidbeta.views.adapters;

import android.os.Handler;
import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.actions.DiscoverOverflowDialog;

/**
 * Listener class to call the DiscoverOverflowDialog
 * used in FeedAdapter
 */
class PreviewClickListener implements View.OnClickListener {
    // fields
    final FeedAdapter adapter;
    final MediaItem2 video;

    PreviewClickListener(FeedAdapter a, MediaItem2 v) {
        adapter = a;
        video = v;
    }

    @Override
    public void onClick(View view) {
        // check for connection
        if(AppUtils.isNetworkConnected(adapter.context)) {
            // The guard is static on FeedAdapter, so only one overflow dialog opens across all
            // feeds until it is cleared. Taps in between are dropped.
            if(!adapter.isDialogOpen) {
                adapter.isDialogOpen = true;

                // create and display the dialog
                DiscoverOverflowDialog dialog = new DiscoverOverflowDialog(adapter.context, video, adapter.activity);
                dialog.show();

                // create a reset dialog runner
                new Handler().postDelayed(new ResetClickGuardRunnable(this), 1000);
            }
        }
        else {
            adapter.showNoInternetDialog();
        }
    }
}
