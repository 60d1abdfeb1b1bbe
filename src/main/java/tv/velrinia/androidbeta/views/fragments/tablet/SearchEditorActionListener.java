package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final TabletSearchFragment fragment;

    SearchEditorActionListener(TabletSearchFragment fragment2) {
        fragment = fragment2;
    }

    /**
     * Consumes the search action even for an empty query, which is then ignored. Other actions
     * return false and get default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchQuery = fragment.getQuery();
            if (!searchQuery.isEmpty()) {
                fragment.search(searchQuery, fragment.filterJson);
            }
            handled = true;
        }
        return handled;
    }
}
