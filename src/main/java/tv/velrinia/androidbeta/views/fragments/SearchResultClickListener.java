/*
 * Handles a tap on a search suggestion in BrowseFragment. It hides the soft keyboard from the
 * search field, then opens the tapped item's media by id and type through
 * MediaJsonParser.loadWithConnectionCheck, using the fragment's activity, listener and origin.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.models.SearchSuggestion;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final BrowseFragment fragment;
    SearchResultClickListener(BrowseFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchSuggestion item = (SearchSuggestion) parent.getItemAtPosition(position);
        // A null item at that position is ignored, and the keyboard stays open.
        if (item != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.searchField.getWindowToken(), 0);
            MediaJsonParser.loadWithConnectionCheck(fragment.activity, fragment.listener, item.getMedia().getId(), item.getMedia().getType(), fragment.origin, false);
        }
    }
}
