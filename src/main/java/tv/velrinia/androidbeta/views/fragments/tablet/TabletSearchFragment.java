/*
 * Runs search on the tablet. setUpViews sets up a four-column result grid and the suggestion list,
 * and hooks the editor action and a text watcher that calls suggest. suggest sends autocomplete
 * requests, and search hides the suggestions, shows the query as the header and the loading state,
 * then sends the query with the filter parameters. Both replies come back as handler messages to
 * handleSearchMessage, which reads the parsed response from adapter. The filter page answers
 * through onResult or onEmpty, which set or clear filterJson and then run reload.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.data.JsonCallback;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Season;
import tv.velrinia.androidbeta.models.SearchSuggestion;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.models.SuggestionType;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.actions.FilterView;
import tv.velrinia.androidbeta.views.adapters.AssetAdapter;
import tv.velrinia.androidbeta.views.adapters.SearchSuggestAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * Tablet search page: typing fills the suggestion list from autocomplete (message 101), and a
 * submitted query or a tapped suggestion fills the result grid (message 100).
 */
public class TabletSearchFragment extends TabletPageFragment implements ItemCallback, JsonCallback {

    /** The last parsed response; read by handleSearchMessage. */
    Shelf adapter;
    final SearchHandler handler = new SearchHandler(this);

    View searchHeader;
    TextView resultHeader;
    EditText inputSearch;
    RecyclerView mRecyclerListView;
    ListView mSuggestListView;

    SearchSuggestAdapter suggestAdapter;
    /**
     * Filter parameters from the filter page; null means none, and search sends an empty
     * JSONObject then.
     */
    JSONObject filterJson;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tablet_search;
    }

    @Override
    protected void setUpViews() {
        mRecyclerListView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerListView.addOnScrollListener(new SearchScrollListener(this));
        suggestAdapter = new SearchSuggestAdapter(context);
        mSuggestListView.setAdapter(suggestAdapter);
        mSuggestListView.setOnItemClickListener(new SearchItemClickListener(this));
        inputSearch.setOnEditorActionListener(new SearchEditorActionListener(this));
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including text set by code, so each change that leaves three
                // or more characters sends its own autocomplete request.
                suggest(s.toString());
            }
        });
        inputSearch.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued messages so no reply is drawn after the views are unbound.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reload() {
        String query = getQuery();
        // getQuery trims the text, so an empty or all-space query sends nothing.
        if (!query.isEmpty()) {
            search(query, filterJson);
        }
    }

    String getQuery() {
        return inputSearch.getText().toString().trim();
    }

    /** Autocomplete for three or more characters; shorter text clears the list. */
    final void suggest(String term) {
        // Example: "ab" clears the list and "abc" sends a request.
        if (term.length() > 2) {
            ApiRequestHelper.getAutocomplete(term, new SuggestResultCallback(this));
        } else {
            suggestAdapter.clear();
        }
    }

    final void search(String query, JSONObject additionalParams) {
        mSuggestListView.setVisibility(View.GONE);
        resultHeader.setText(query);
        if (listener != null) {
            listener.onStatesChanged(true, false);
        }
        ApiRequestHelper.search(query, additionalParams != null ? additionalParams : new JSONObject(), new ScrollChangeListener(this), true);
    }

    static void handleSearchMessage(TabletSearchFragment fragment, Message msg) {
        // Returns while the views are unbound or before any response has been parsed.
        if (fragment.inputSearch == null || fragment.adapter == null) {
            return;
        }
        // Copies the items into a new list so the adapters don't share the parsed response's list;
        // a null list gives an empty one.
        ArrayList<MediaItem2> items = fragment.adapter.getItems() != null
                ? new ArrayList<>(fragment.adapter.getItems()) : new ArrayList<MediaItem2>();
        if (msg.what == 100) {
            if (fragment.listener != null) {
                fragment.listener.onStatesChanged(false, false);
            }
            Bundle extras = new Bundle();
            extras.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsTablet), true);
            fragment.mRecyclerListView.setAdapter(new AssetAdapter(fragment.context, fragment.activity, items, fragment, extras));
        } else if (msg.what == 101) {
            // Suggestions are rebuilt from scratch and matched against the query as it reads now,
            // which may be newer than the term that was requested.
            fragment.suggestAdapter.clear();
            String query = fragment.getQuery();
            for (MediaItem2 item : items) {
                fragment.suggestAdapter.addSuggestion(new SearchSuggestion(SuggestionType.input, item), query, fragment.context);
            }
            fragment.suggestAdapter.notifyDataSetChanged();
            // Shows the list again after search has hidden it.
            fragment.mSuggestListView.setVisibility(View.VISIBLE);
        }
    }

    final void closePage() {
        if (listener != null) {
            listener.onReset();
        }
    }

    final void openFilterPage() {
        // The filter page opens with this fragment, the host listener and the current filterJson,
        // and it is shown as a popup by the host.
        FilterView filterView = new FilterView(activity, this, listener, filterJson, "search", null);
        listener.onShowPopup(filterView);
    }

    @Override
    public void onEmpty() {
        // Clearing the filters hides the popup and runs the current query again without
        // parameters; onResult does the same with the new ones.
        filterJson = null;
        listener.onHide();
        reload();
    }

    @Override
    public void onResult(JSONObject json) {
        filterJson = json;
        listener.onHide();
        reload();
    }

    @Override
    public void onItemClick(DownloadRecord item, int index, View view) {
    }

    @Override
    public void onSeasonSelected(Season item, boolean fix) {
    }

    /** A result tile's tap: its title opens as a discover tile's does. */
    @Override
    public void onFilter(String titleId) {
        listener.onPairSet(titleId, null);
    }
}
