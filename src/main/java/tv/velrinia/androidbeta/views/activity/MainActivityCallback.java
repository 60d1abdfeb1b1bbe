/*
 * Supplies the main activity's item callback. The title comes from ApiRequestHelper.getReferences,
 * and selecting a country code runs genre and language parsing for that code; prepare and dismiss
 * do nothing.
 */
package tv.velrinia.androidbeta.views.activity;

import tv.velrinia.androidbeta.util.GenreLanguageParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.ItemCallback;

class MainActivityCallback implements ItemCallback {
    final MainActivity activity;

    MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public String getTitle() {
        return ApiRequestHelper.getReferences();
    }

    @Override
    public void onSelect(String countryCode) {
        GenreLanguageParser.parseGenresAndLanguages(countryCode);
    }

    @Override
    public void onDismiss(String country) {

    }
}
