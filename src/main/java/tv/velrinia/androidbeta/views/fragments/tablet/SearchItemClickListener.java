package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;
import android.widget.AdapterView;

import tv.velrinia.androidbeta.models.SearchSuggestion;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final TabletSearchFragment fragment;

    SearchItemClickListener(TabletSearchFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        SearchSuggestion suggest;
        // The adapter must hold SearchSuggestion items, or this cast throws. A null item is
        // ignored and no search runs.
        suggest = (SearchSuggestion) adapter.getItemAtPosition(position);
        if (suggest != null) {
            fragment.search(suggest.getText(), fragment.filterJson);
        }
    }
}
