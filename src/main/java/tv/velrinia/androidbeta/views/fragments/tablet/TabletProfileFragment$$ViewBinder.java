/*
 * Connects a TabletProfileFragment to its layout. bind stores four label views, the username view
 * and the download row in fields, and gives five rows a click listener each, built with this
 * binder and the fragment. It also builds five two-view lists, each pairing a label with its line
 * view: one each for notifications, downloads, watch later, favorites and history. unbind sets all
 * eleven fields and lists back to null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class TabletProfileFragment$$ViewBinder<T extends tv.velrinia.androidbeta.views.fragments.tablet.TabletProfileFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtDownload, "field 'mTxtDownload'");
    target.mTxtDownload = finder.castView(view, R.id.txtDownload, "field 'mTxtDownload'");
    view = finder.findRequiredView(source, R.id.txtWatchLater, "field 'mTxtWatchLater'");
    target.mTxtWatchLater = finder.castView(view, R.id.txtWatchLater, "field 'mTxtWatchLater'");
    view = finder.findRequiredView(source, R.id.txtFavorite, "field 'mTxtFavorite'");
    target.mTxtFavorite = finder.castView(view, R.id.txtFavorite, "field 'mTxtFavorite'");
    view = finder.findRequiredView(source, R.id.txtHistory, "field 'mTxtHistory'");
    target.mTxtHistory = finder.castView(view, R.id.txtHistory, "field 'mTxtHistory'");
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.username, "field 'mUsername'");
    // The download row is both stored in mLayoutDownload and given DownloadPageClickListener; the
    // four rows that follow get only a listener and no field.
    view = finder.findRequiredView(source, R.id.layoutDownload, "field 'mLayoutDownload' and method 'loadDownloadPage'");
    target.mLayoutDownload = finder.castView(view, R.id.layoutDownload, "field 'mLayoutDownload'");
    view.setOnClickListener(new DownloadPageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.layoutNotification, "method 'loadNotificationPage'");
    view.setOnClickListener(new NotificationPageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.layoutWatchLater, "method 'loadWatchLaterPage'");
    view.setOnClickListener(new WatchLaterPageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.layoutFavorite, "method 'loadFavoritePage'");
    view.setOnClickListener(new FavoritePageClickListener(this, target));
    view = finder.findRequiredView(source, R.id.layoutHistory, "method 'loadHistoryPage'");
    view.setOnClickListener(new HistoryPageClickListener(this, target));
    // Each list holds two views, the label first and then the line. Notifications have no separate
    // label field, so that label is reachable only through navNotification.
    target.navNotification = Finder.listOf(
        finder.findRequiredView(source, R.id.txtNotification, "field 'navNotification'")
        , finder.findRequiredView(source, R.id.lineNotification, "field 'navNotification'")
    );
    // txtDownload is looked up a second time here, so the first element of navDownload is the same
    // view already stored in mTxtDownload. The same holds for the watch later, favorite and
    // history labels.
    target.navDownload = Finder.listOf(
        finder.findRequiredView(source, R.id.txtDownload, "field 'navDownload'")
        , finder.findRequiredView(source, R.id.lineDownload, "field 'navDownload'")
    );
    target.navWatchLater = Finder.listOf(
        finder.findRequiredView(source, R.id.txtWatchLater, "field 'navWatchLater'")
        , finder.findRequiredView(source, R.id.lineWatchLater, "field 'navWatchLater'")
    );
    target.navFavorite = Finder.listOf(
        finder.findRequiredView(source, R.id.txtFavorite, "field 'navFavorite'")
        , finder.findRequiredView(source, R.id.lineFavorite, "field 'navFavorite'")
    );
    target.navHistory = Finder.listOf(
        finder.findRequiredView(source, R.id.txtHistory, "field 'navHistory'")
        , finder.findRequiredView(source, R.id.lineHistory, "field 'navHistory'")
    );
  }

  @Override
  public void unbind(T target) {
    // Only the fields and lists are cleared; the click listeners set in bind stay on their views.
    target.mTxtDownload = null;
    target.mTxtWatchLater = null;
    target.mTxtFavorite = null;
    target.mTxtHistory = null;
    target.mUsername = null;
    target.mLayoutDownload = null;
    target.navNotification = null;
    target.navDownload = null;
    target.navWatchLater = null;
    target.navFavorite = null;
    target.navHistory = null;
  }
}
