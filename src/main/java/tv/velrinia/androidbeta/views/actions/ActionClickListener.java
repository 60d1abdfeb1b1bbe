/*
 * Reacts to taps on the overflow dialog's favorite, watch-later, share and cancel buttons, reading
 * and writing state held on the owning DiscoverOverflowDialog. While the owner is restricted,
 * every button but cancel opens the paywall instead. The two toggles cancel any earlier task still
 * pending or running, start a new one carrying the new state, then flip the item's flag and swap
 * the icon right away without waiting for the task. Share is guarded by the static
 * InfoConfirmDialog.isShowing flag, which this class sets and ResetFlagRunnable clears.
 */
package tv.velrinia.androidbeta.views.actions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class ActionClickListener implements View.OnClickListener {
    final DiscoverOverflowDialog owner;

    ActionClickListener(DiscoverOverflowDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Cancel is excluded by its id so a restricted user can still close the dialog.
        if (owner.restricted && v.getId() != R.id.btnCancel) {
            owner.showPaywall();
            return;
        }
        switch (v.getId()) {
            case R.id.btnFav:
                // A pending or running task from an earlier tap is cancelled before the next one
                // is started and stored in the same field.
                if(owner.favTask != null){
                    if (owner.favTask.getStatus() == AsyncTask.Status.RUNNING || owner.favTask.getStatus() == AsyncTask.Status.PENDING) {
                        owner.favTask.cancel(true);
                    }
                }
                // The current flag picks the direction: a favorite item sends false to remove it,
                // otherwise true to add it, and the item, icon and label are switched at once to
                // the new state.
                if (owner.item.isFavorite()) {
                    owner.trackEvent("button_tap_favoriteremove");
                    owner.favTask = MediaJsonParser.startLoadTask(owner.item.getId(), owner.context, owner.favImage, false);
                    owner.item.setFavorite(false);
                    owner.favImage.setImageResource(R.drawable.ic_favorite_grey);
                    owner.favLabel.setText(R.string.add_fav);
                } else {
                    owner.trackEvent("button_tap_favorite");
                    owner.favTask = MediaJsonParser.startLoadTask(owner.item.getId(), owner.context, owner.favImage, true);
                    owner.item.setFavorite(true);
                    owner.favImage.setImageResource(R.drawable.ic_favorite_active);
                    owner.favLabel.setText(R.string.remove_fav);
                }
                break;
            case R.id.btnWatchLater:
                if(owner.watchLaterTask != null){
                    if (owner.watchLaterTask.getStatus() == AsyncTask.Status.RUNNING || owner.watchLaterTask.getStatus() == AsyncTask.Status.PENDING) {
                        owner.watchLaterTask.cancel(true);
                    }
                }
                if (owner.item.isWatchLater()) {
                    owner.trackEvent("button_tap_watchlaterremove");
                    owner.watchLaterTask = MediaJsonParser.startImageLoadTask(owner.item.getId(), owner.context, owner.watchLaterImage, false);
                    owner.watchLaterImage.setImageResource(R.drawable.ic_clock_black);
                    owner.item.setWatchLater(false);
                } else {
                    owner.trackEvent("button_tap_watchlater");
                    owner.watchLaterTask = MediaJsonParser.startImageLoadTask(owner.item.getId(), owner.context, owner.watchLaterImage, true);
                    owner.watchLaterImage.setImageResource(R.drawable.ic_clock_active);
                    owner.item.setWatchLater(true);
                }
                break;
            case R.id.btnShare:
                // The flag is set before either branch, so further share taps are ignored until
                // something clears it.
                if(!InfoConfirmDialog.isShowing) {
                    InfoConfirmDialog.isShowing = true;
                    if (AppConfig.shareDisabled) {
                        InfoConfirmDialog dialog = new InfoConfirmDialog();
                        Bundle args = new Bundle();
                        args.putString(owner.context.getString(R.string.bundleKeyFrom), owner.context.getString(R.string.comingSoon));
                        args.putString(owner.context.getString(R.string.bundleKeyType), owner.context.getString(R.string.sharingComingSoon));
                        dialog.setArguments(args);
                        // The cast requires the owner's activity to be an AppCompatActivity.
                        dialog.show(((AppCompatActivity) owner.activity).getSupportFragmentManager(), "confirmDialog");
                    } else {
                        owner.shareMovie();
                    }
                }
                break;
            case R.id.btnCancel:
                owner.onBackPressed();
                break;
        }
    }
}
