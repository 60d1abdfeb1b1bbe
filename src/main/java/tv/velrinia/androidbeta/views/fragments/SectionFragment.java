/*
 * Shows one section as a grid and loads it again when the filter popup answers. onAttach keeps the
 * host activity, which must be a ViewCallback. onCreateView reads the url, the page id and the
 * tablet flag from the arguments. It then wires the back and filter buttons and starts a
 * JsonLoadTask whose SectionGridCallback holds a SectionPageCallback on the same url. onResult
 * keeps the chosen filter and starts a second load through SectionEmptyCallback. Most fields are
 * package-private and not written in this file, so the helper objects that are handed `this` can
 * reach them.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import org.json.JSONObject;

import java.util.ArrayList;

import tv.velrinia.androidbeta.data.JsonCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * A section's items in a grid, paged from its url (bundleKeyUrl). The filter button opens the
 * filter popup, whose choice (onResult) runs a search of the page (bundleKeyCollectionId) that
 * replaces the grid or shows the empty view; the back button returns to the previous screen.
 */
public class SectionFragment extends Fragment implements JsonCallback {
    Activity activity;
    ViewCallback viewCallback;
    /** Gets the filter popup's choice. */
    JsonCallback sectionType = this;
    JSONObject filterJson;
    String pageId;
    boolean isTablet;
    int columns;
    RecyclerView recyclerView;
    View emptyView;
    ArrayList<MediaItem2> items;
    SelectableAssetAdapter adapter;
    int currentPage;
    int pageCount;
    boolean loading;
    JsonLoadTask loadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The cast throws ClassCastException when the host activity does not implement
        // ViewCallback, so any host must implement it.
        viewCallback = (ViewCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section, container, false);
        Bundle args = getArguments();
        // getArguments() must not be null here, or this line throws; the fragment has to be
        // created with a bundle.
        String url = args.getString(getString(R.string.bundleKeyUrl));
        pageId = args.getString(getString(R.string.bundleKeyCollectionId));
        isTablet = args.getBoolean(getString(R.string.bundleKeyIsTablet), false);
        // A missing tablet flag reads as false, so the phone column count is used.
        columns = getResources().getInteger(isTablet ? R.integer.tablet_number_of_col : R.integer.mobile_number_of_col);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.sectionGrid);
        emptyView = rootView.findViewById(R.id.sectionEmpty);
        rootView.findViewById(R.id.btnSectionBack).setOnClickListener(new SectionBackClickListener(this));
        rootView.findViewById(R.id.btnFilter).setOnClickListener(new FilterClickListener(this));

        SectionGridCallback gridCallback = new SectionGridCallback(this, url, new SectionPageCallback(this, url));
        // The three nulls are the task's varargs parameters; the url reaches the task only through
        // the callbacks.
        AsyncTaskInstrumentation.execute(new JsonLoadTask(gridCallback, activity), null, null, null);
        return rootView;
    }

    /**
     * An empty answer changes nothing: the grid and the stored filter stay as they were.
     */
    @Override
    public void onEmpty() {
    }

    @Override
    public void onResult(JSONObject json) {
        // The filter is stored before the load starts, so it stays set even if that load fails.
        filterJson = json;
        AsyncTaskInstrumentation.execute(new JsonLoadTask(new SectionEmptyCallback(this, json), activity), null, null, null);
    }
}
