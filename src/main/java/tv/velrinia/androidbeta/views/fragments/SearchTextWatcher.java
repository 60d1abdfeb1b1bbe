/*
 * Watches the browse search box and starts a live search once the query is long enough. Shorter
 * text clears the results shown.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher{
    final BrowseFragment owner;


    SearchTextWatcher(BrowseFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query needs at least three characters: "abc" calls search with a null second
        // argument, while "ab" only clears the results. searchResults is null-checked before it is
        // cleared.
        if (s.toString().length() > 2) {
            owner.search(s.toString(),null);
        }else{
            if(owner.searchResults != null)
                owner.searchResults.clear();
        }
    }
}
