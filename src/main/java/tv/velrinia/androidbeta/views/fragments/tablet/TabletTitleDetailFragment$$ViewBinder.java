/*
 * Binds TabletTitleDetailFragment to its inflated layout through ButterKnife. bind looks up
 * thirty-eight views by id: thirty-five are stored in fragment fields, and eight get debounced
 * click listeners that forward to fragment methods, five of those eight also having a field.
 * unbind clears exactly the thirty-five fields. Each lookup and its listener share one local view
 * variable, so every listener must be attached before the next lookup overwrites it.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

/**
 * The type parameter lets the same binder serve TabletTitleDetailFragment or any subclass, with
 * target typed as that subclass.
 */
public class TabletTitleDetailFragment$$ViewBinder<T extends TabletTitleDetailFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, T target, Object source) {
        View view;
        // castView infers each target type from the field it is assigned to, so no explicit cast
        // appears.
        view = finder.findRequiredView(source, R.id.assetTitle, "field 'mAssetTitle'");
        target.mAssetTitle = finder.castView(view, R.id.assetTitle, "field 'mAssetTitle'");
        view = finder.findRequiredView(source, R.id.duration, "field 'mDuration'");
        target.mDuration = finder.castView(view, R.id.duration, "field 'mDuration'");
        view = finder.findRequiredView(source, R.id.language, "field 'mLanguage'");
        target.mLanguage = finder.castView(view, R.id.language, "field 'mLanguage'");
        view = finder.findRequiredView(source, R.id.release, "field 'mRelease'");
        target.mRelease = finder.castView(view, R.id.release, "field 'mRelease'");
        view = finder.findRequiredView(source, R.id.subtitles, "field 'mSubtitles'");
        target.mSubtitles = finder.castView(view, R.id.subtitles, "field 'mSubtitles'");
        view = finder.findRequiredView(source, R.id.rating, "field 'mRating'");
        target.mRating = finder.castView(view, R.id.rating, "field 'mRating'");
        view = finder.findRequiredView(source, R.id.cast, "field 'mCast'");
        target.mCast = finder.castView(view, R.id.cast, "field 'mCast'");
        view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.watchTxt, "field 'mWatchTxt'");
        target.mWatchTxt = finder.castView(view, R.id.watchTxt, "field 'mWatchTxt'");
        view = finder.findRequiredView(source, R.id.listView, "field 'mSeasonRecyclerListView'");
        target.mSeasonRecyclerListView = finder.castView(view, R.id.listView, "field 'mSeasonRecyclerListView'");
        // listView_margin_bottom is kept as a plain View, so no cast is needed and any view type
        // is accepted.
        view = finder.findRequiredView(source, R.id.listView_margin_bottom, "field 'listView_margin_bottom'");
        target.listView_margin_bottom = view;
        view = finder.findRequiredView(source, R.id.fav_text, "field 'fav_text'");
        target.fav_text = finder.castView(view, R.id.fav_text, "field 'fav_text'");
        view = finder.findRequiredView(source, R.id.relatedListView, "field 'relatedListView'");
        target.relatedListView = finder.castView(view, R.id.relatedListView, "field 'relatedListView'");
        // The view with id downloadContainer is stored as btnDownload and also gets the download
        // listener; the description names both, so a missing-view error covers the field and the
        // method.
        view = finder.findRequiredView(source, R.id.downloadContainer, "field 'btnDownload' and method 'downloadMovie'");
        target.btnDownload = finder.castView(view, R.id.downloadContainer, "field 'btnDownload'");
        // Attached before the next lookup reassigns view; moving it below that lookup would put
        // the listener on downloadProgress instead.
        view.setOnClickListener(new DownloadClickListener(this, target));
        view = finder.findRequiredView(source, R.id.downloadProgress, "field 'downloadProgress'");
        target.downloadProgress = finder.castView(view, R.id.downloadProgress, "field 'downloadProgress'");
        view = finder.findRequiredView(source, R.id.btnDownloadImage, "field 'btnDownloadImage'");
        target.btnDownloadImage = finder.castView(view, R.id.btnDownloadImage, "field 'btnDownloadImage'");
        view = finder.findRequiredView(source, R.id.btnDownloadText, "field 'btnDownloadText'");
        target.btnDownloadText = finder.castView(view, R.id.btnDownloadText, "field 'btnDownloadText'");
        view = finder.findRequiredView(source, R.id.tagContainer, "field 'tagContainer'");
        target.tagContainer = finder.castView(view, R.id.tagContainer, "field 'tagContainer'");
        view = finder.findRequiredView(source, R.id.poster, "field 'poster'");
        target.poster = finder.castView(view, R.id.poster, "field 'poster'");
        view = finder.findRequiredView(source, R.id.blurredPoster, "field 'blurredPoster'");
        target.blurredPoster = finder.castView(view, R.id.blurredPoster, "field 'blurredPoster'");
        // seasonRow and expandArrow both end in returnSeasonList through separate listener
        // classes, so either view triggers the same action.
        view = finder.findRequiredView(source, R.id.seasonRow, "field 'seasonRow' and method 'returnSeasonList'");
        target.seasonRow = finder.castView(view, R.id.seasonRow, "field 'seasonRow'");
        view.setOnClickListener(new SeasonRowClickListener(this, target));
        view = finder.findRequiredView(source, R.id.seasonTitle, "field 'seasonTitle'");
        target.seasonTitle = finder.castView(view, R.id.seasonTitle, "field 'seasonTitle'");
        view = finder.findRequiredView(source, R.id.imgFavorite, "field 'imgFavorite'");
        target.imgFavorite = finder.castView(view, R.id.imgFavorite, "field 'imgFavorite'");
        view = finder.findRequiredView(source, R.id.imgWatchLater, "field 'imgWatchLater'");
        target.imgWatchLater = finder.castView(view, R.id.imgWatchLater, "field 'imgWatchLater'");
        // btnWatchLater is kept as a field and calls toggleWatchLater when clicked, whereas
        // imgWatchLater just above gets no listener.
        view = finder.findRequiredView(source, R.id.btnWatchLater, "field 'btnWatchLater' and method 'toggleWatchLater'");
        target.btnWatchLater = finder.castView(view, R.id.btnWatchLater, "field 'btnWatchLater'");
        view.setOnClickListener(new WatchLaterClickListener(this, target));
        view = finder.findRequiredView(source, R.id.expandArrow, "field 'expandArrow' and method 'returnSeasonList'");
        target.expandArrow = finder.castView(view, R.id.expandArrow, "field 'expandArrow'");
        view.setOnClickListener(new ExpandArrowClickListener(this, target));
        view = finder.findRequiredView(source, R.id.seasons_button_right, "field 'seasons_button_right'");
        target.seasons_button_right = finder.castView(view, R.id.seasons_button_right, "field 'seasons_button_right'");
        // btnShare follows the same field-plus-listener pattern as downloadContainer.
        view = finder.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'shareMovie'");
        target.btnShare = finder.castView(view, R.id.btnShare, "field 'btnShare'");
        view.setOnClickListener(new ShareClickListener(this, target));
        view = finder.findRequiredView(source, R.id.language_layout, "field 'language_layout'");
        target.language_layout = finder.castView(view, R.id.language_layout, "field 'language_layout'");
        view = finder.findRequiredView(source, R.id.subtitles_layout, "field 'subtitles_layout'");
        target.subtitles_layout = finder.castView(view, R.id.subtitles_layout, "field 'subtitles_layout'");
        view = finder.findRequiredView(source, R.id.cast_layout, "field 'cast_layout'");
        target.cast_layout = finder.castView(view, R.id.cast_layout, "field 'cast_layout'");
        view = finder.findRequiredView(source, R.id.tags_layout, "field 'tags_layout'");
        target.tags_layout = finder.castView(view, R.id.tags_layout, "field 'tags_layout'");
        // imdb_layout and imdb are separate lookups, so both ids must be present in the layout.
        view = finder.findRequiredView(source, R.id.imdb_layout, "field 'imdb_layout'");
        target.imdb_layout = finder.castView(view, R.id.imdb_layout, "field 'imdb_layout'");
        view = finder.findRequiredView(source, R.id.imdb, "field 'imdb'");
        target.imdb = finder.castView(view, R.id.imdb, "field 'imdb'");
        // Like listView_margin_bottom, this separator is stored as a plain View without a cast.
        view = finder.findRequiredView(source, R.id.sperator_season_and_details, "field 'sperator_season_and_details'");
        target.sperator_season_and_details = view;
        // The last three lookups attach listeners only and assign no field, so unbind has nothing
        // to clear for btnClose, btnFavorite or watchContainer.
        view = finder.findRequiredView(source, R.id.btnClose, "method 'closePage'");
        view.setOnClickListener(new DetailCloseClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btnFavorite, "method 'toggleFavorite'");
        view.setOnClickListener(new FavoriteClickListener(this, target));
        // watchContainer clicks reach startWatch through WatchClickListener.
        view = finder.findRequiredView(source, R.id.watchContainer, "method 'startWatch'");
        view.setOnClickListener(new WatchClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.mAssetTitle = null;
        target.mDuration = null;
        target.mLanguage = null;
        target.mRelease = null;
        target.mSubtitles = null;
        target.mRating = null;
        target.mCast = null;
        target.mDescription = null;
        target.mWatchTxt = null;
        target.mSeasonRecyclerListView = null;
        target.listView_margin_bottom = null;
        target.fav_text = null;
        target.relatedListView = null;
        target.btnDownload = null;
        target.downloadProgress = null;
        target.btnDownloadImage = null;
        target.btnDownloadText = null;
        target.tagContainer = null;
        target.poster = null;
        target.blurredPoster = null;
        target.seasonRow = null;
        target.seasonTitle = null;
        target.imgFavorite = null;
        target.imgWatchLater = null;
        target.btnWatchLater = null;
        target.expandArrow = null;
        target.seasons_button_right = null;
        target.btnShare = null;
        target.language_layout = null;
        target.subtitles_layout = null;
        target.cast_layout = null;
        target.tags_layout = null;
        target.imdb_layout = null;
        target.imdb = null;
        target.sperator_season_and_details = null;
    }
}
