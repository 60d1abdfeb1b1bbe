/*
 * Routes taps on a title detail popup's buttons to actions on that popup. Close goes straight to
 * the popup's callback. Every other button needs a network connection, and a restricted popup
 * shows the paywall instead. Favorite and watch-later taps flip the item's state: each tracks an
 * event, starts a background task with the new state, then swaps the icon and model at once
 * without waiting for the task.
 */
package tv.velrinia.androidbeta.views.view;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class ActionButtonListener implements View.OnClickListener {
  final TitleDetailPopup popup;

  ActionButtonListener(TitleDetailPopup popup) {
    this.popup = popup;
  }

  @Override
  public void onClick(View view) {
    // Close is checked before the network test, so the popup can be dismissed offline; with no
    // callback set the tap does nothing.
    if (view.getId() == R.id.btnClose) {
      if (popup.callback != null) {
        popup.callback.onDismiss();
      }
    } else if (AppUtils.isNetworkConnected(popup.context)) {
      // A restricted popup shows the paywall for every button except close, so none of the cases
      // below run.
      if (popup.restricted) {
        popup.showPaywall();
      } else {

        switch (view.getId()) {
          case R.id.btnFavorite:
            if (!popup.mediaItem.isFavorite()) {
              // The event is stored on the popup, passed through updateAnalytics, and only then
              // tracked; the true flag given to the load task is the new favorite state.
              popup.analyticsEvent = new AnalyticsEvent("button_tap_favorite");
              popup.updateAnalytics();
              AnalyticsHelper.trackEvent(popup.analyticsEvent, AnalyticsHelper.trackingEnabled);
              MediaJsonParser.startLoadTask(popup.mediaItem.getId(), popup.context, popup.favoriteButton, true);
              popup.favoriteButton.setImageResource(R.drawable.ic_favorite_active);
              popup.mediaItem.setFavorite(true);

            } else {
              popup.analyticsEvent = new AnalyticsEvent("button_tap_favoriteremove");
              popup.updateAnalytics();
              AnalyticsHelper.trackEvent(popup.analyticsEvent, AnalyticsHelper.trackingEnabled);
              MediaJsonParser.startLoadTask(popup.mediaItem.getId(), popup.context, popup.favoriteButton, false);
              popup.favoriteButton.setImageResource(R.drawable.ic_favorite_grey);
              popup.mediaItem.setFavorite(false);
            }
            break;
          case R.id.btnShare:
            // While the coming-soon flag is on, sharing only shows a title and message pair
            // through the callback, if one is set.
            if (AppConfig.featureComingSoon) {
              if (popup.callback != null) {
                popup.callback.onPairShown(popup.context.getString(R.string.comingSoon), popup.context.getString(R.string.downloadComingSoon));
              }
            } else {
              popup.shareContent();
            }
            break;
          case R.id.btnAdd:

            // Same toggle as favorites, with the watch-later events, the image load task and the
            // clock icons.
            if (!popup.mediaItem.isInWatchlist()) {
              popup.analyticsEvent = new AnalyticsEvent("button_tap_watchlater");
              popup.updateAnalytics();
              AnalyticsHelper.trackEvent(popup.analyticsEvent, AnalyticsHelper.trackingEnabled);
              MediaJsonParser.startImageLoadTask(popup.mediaItem.getId(), popup.context, popup.addButton, true);
              popup.addButton.setImageResource(R.drawable.ic_clock_active);
              popup.mediaItem.setWatchLater(true);
            } else {
              popup.analyticsEvent = new AnalyticsEvent("button_tap_watchlaterremove");
              popup.updateAnalytics();
              AnalyticsHelper.trackEvent(popup.analyticsEvent, AnalyticsHelper.trackingEnabled);
              MediaJsonParser.startImageLoadTask(popup.mediaItem.getId(), popup.context, popup.addButton, false);
              popup.addButton.setImageResource(R.drawable.ic_clock_black);
              popup.mediaItem.setWatchLater(false);
            }

            break;
          case R.id.btnDownload:
            popup.playOrDownload();
            break;
        }
      }
    } else {
      // One dialog is created on the first offline tap and reused afterwards; it is shown only
      // when the popup has an activity, which must be an AppCompatActivity.
      if (popup.noInternetDialog == null) {
        popup.noInternetDialog = new InfoConfirmDialog();
      }

      if (popup.activity != null) {
        popup.noInternetDialog.show(((AppCompatActivity) popup.activity).getSupportFragmentManager(), "noInternetDialog");
      }
    }
  }
}
