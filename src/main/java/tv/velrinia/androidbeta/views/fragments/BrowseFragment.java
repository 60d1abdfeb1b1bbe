/*
 * Drives the phone search screen. onCreateView wires the back button, text watcher, editor action
 * and result click listeners, and binds a SearchSuggestAdapter to the list. search requests
 * autocomplete results and sends a successful reply's text to the handler. processMessage then
 * clears the adapter, parses the text with ResponseParser.parseDetail and adds one
 * SearchSuggestion per item. onDestroyView drops any message still queued.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.SearchSuggestion;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.models.SuggestionType;
import tv.velrinia.androidbeta.util.ResponseParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.adapters.SearchSuggestAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * Phone search: typing three or more letters asks for suggestions; a picked suggestion opens the
 * title. The reply comes back to the UI thread as message 100.
 */
public class BrowseFragment extends Fragment {
    Context activity;
    Activity listener;
    ViewCallback origin;
    final WeakMessageHandler handler = new WeakMessageHandler(this);
    SearchSuggestAdapter searchResults;
    EditText searchInput;
    View searchField;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
        listener = getActivity();
        // origin is left as it was (null on first attach) when the host does not implement
        // ViewCallback.
        if (context instanceof ViewCallback) {
            origin = (ViewCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse_search, container, false);
        searchInput = (EditText) view.findViewById(R.id.searchInput);
        // searchField refers to the same EditText as searchInput, not a separate view.
        searchField = searchInput;
        view.findViewById(R.id.searchBack).setOnClickListener(new SearchBackClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchResults = new SearchSuggestAdapter(activity);
        ListView list = (ListView) view.findViewById(R.id.searchResultList);
        list.setAdapter(searchResults);
        list.setOnItemClickListener(new SearchResultClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, so a reply queued before the
        // view went away is not applied.
        handler.removeCallbacksAndMessages(null);
    }

    void search(String query, String filter) {
        ApiRequestHelper.getAutocomplete(query, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is turned into a String here, and only
                // that text travels in the message; a failed reply or one with no body sends
                // nothing and leaves the list as it was.
                if (response.isSuccessful() && response.body() != null) {
                    handler.sendMessage(handler.obtainMessage(100, response.body().string()));
                }
            }
        });
    }

    void submitSearch(String query) {
        // Null or empty queries are ignored; from here the filter is always passed as null.
        if (query != null && query.length() > 0) {
            search(query, null);
        }
    }

    void processMessage(Message msg) {
        if (msg.what == 100 && searchResults != null) {
            // The list is cleared before parsing, so a reply with no shelf or no items leaves it
            // empty rather than showing the previous results.
            searchResults.clear();
            Shelf shelf = ResponseParser.parseDetail((String) msg.obj);
            if (shelf != null && shelf.getItems() != null) {
                for (MediaItem2 item : shelf.getItems()) {
                    searchResults.add(new SearchSuggestion(SuggestionType.input, item));
                }
            }
            searchResults.notifyDataSetChanged();
        }
    }
}
