/*
 * Reads the references reply and passes its text to GenreLanguageParser, which fills the filter
 * choices; nothing is posted to the activity, and a transport failure only prints a stack trace.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.GenreLanguageParser;

/**
 * References reply: the genres and languages the filters offer.
 */
class BrowseCallback implements Callback {
    final TabletMainActivity activity;

    BrowseCallback(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful() && response.body() != null) {
            GenreLanguageParser.parseGenresAndLanguages(response.body().string());
        }
        // Closed on both paths, so an unsuccessful reply still releases its connection.
        response.close();
    }
}
