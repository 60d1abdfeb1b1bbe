/*
 * Turns the keyboard's search action in the browse screen's search box into a search submission on
 * the owning BrowseFragment.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
    final BrowseFragment owner;

    SearchEditorActionListener(BrowseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed. Any other action returns false, so the editor's
        // default handling still runs. The query is read from the fragment's searchInput, not from
        // v.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            owner.submitSearch(owner.searchInput.getText().toString());
            handled = true;
        }
        return handled;
    }

}
