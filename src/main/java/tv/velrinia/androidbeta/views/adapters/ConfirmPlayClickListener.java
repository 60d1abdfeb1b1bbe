package tv.velrinia.androidbeta.views.adapters;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

/**
 * Listener class to launch an asset or show connectivity
 * Basic connectivity checks, then calls back to the FeedAdapter
 * used in FeedAdapter
 */
class ConfirmPlayClickListener implements View.OnClickListener {
    final FeedAdapter adapter;
    final Playlist feedItem;
    final MediaItem2 video;
    final int position;

    ConfirmPlayClickListener(FeedAdapter a, Playlist f, MediaItem2 i, int p) {
        adapter = a;
        feedItem = f;
        video = i;
        position = p;
    }

    @Override
    public void onClick(View view) {
        // play only if not loading
        if(!MediaJsonParser.isLoading) {
            // check for connection
            if(AppUtils.isNetworkConnected(adapter.context)) {
                // check for data/download preferences
                if(AppUtils.isDataAllowed(adapter.context)) {
                    adapter.playFromDiscover(view, feedItem, video, position);
                }

                // create and launch dialog
                else {
                    InfoConfirmDialog dialog = new InfoConfirmDialog();
                    Bundle bundle = new Bundle();

                    // Load settings specific options
                    bundle.putString(adapter.context.getString(R.string.bundleKeyFrom), adapter.context.getString(R.string.prefDataTitle));
                    bundle.putString(adapter.context.getString(R.string.bundleKeyType), adapter.context.getString(R.string.prefDataStreamDesc));

                    dialog.setArguments(bundle);

                    // set the callback
                    dialog.setConfirmClickListener(new ConfirmDialogClickListener(this, view, dialog));

                    // launch
                    dialog.show(((AppCompatActivity)adapter.activity).getSupportFragmentManager(), "confirmDialog");
                }
            }
            else {
                // When offline, no dialog asks about data use; only the no-internet dialog is
                // shown.
                adapter.showNoInternetDialog();
            }
        }
    }
}
