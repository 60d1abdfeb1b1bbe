/*
 * Shows a collection screen: a title and cover image above a grid of media items. onCreateView
 * picks one of two paths from its arguments. When the screen is opened from "see more", a Shelf
 * serialized into the arguments supplies the items, which are bound straight to a
 * SelectableAssetAdapter. Otherwise only an id and a cover URL arrive, and chained JsonLoadTask
 * callbacks fetch the collection; its onResult/setCollection step then starts the items request.
 * The ViewCallback host from onAttach has its flags turned off on create and resume and back on in
 * onDestroy, and every onCreateView sends a page-load analytics event.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.data.JsonCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.adapters.SelectableAssetAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * Shows a collection's cover and its items in a grid.
 */
public class CollectionFragment extends TrackedFragment implements JsonCallback {
    /**
     * Set from getContext in onCreateView before any load starts; the JsonLoadTask instances and
     * the image loading use it.
     */
    Context context;
    private CollectionFragment self;

    ViewCallback listener;
    RecyclerView recyclerView;
    ArrayList<MediaItem2> items;
    SelectableAssetAdapter adapter;

    /**
     * Read from the arguments; it selects the tablet layout, the column count and the Glide cover
     * path.
     */
    boolean isTablet;
    int currentPage = 1;
    int pageSize = 1;
    boolean loading = false;
    private JSONObject collection;
    private TextView titleView;
    ImageView posterView;
    /**
     * Grid column count taken from integer resources in onCreateView; the initial 2 is always
     * replaced there.
     */
    int columns = 2;
    /**
     * Set only on the id path, so it stays empty when the items arrive through see more.
     */
    String collectionId = "";
    JsonLoadTask loadTask;
    boolean loaded = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView;
        Bundle args = getArguments();
        String collectionDisplayName = args.getString(getResources()
                .getString(R.string.bundleKeyCollectionDisplayName));
        isTablet = args.getBoolean(getResources()
                .getString(R.string.bundleKeyIsTablet), false);

        String from = args.getString(getResources().getString(R.string.bundleKeyFrom));
        self = this;
        // Needs listener, which onAttach sets before onCreateView runs.
        listener.onFlagsChanged(false, false);

        if (isTablet) {
            rootView = inflater.inflate(R.layout.fragment_tablet_browse_collections, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_browse_collections, container, false);
        }

        titleView = (TextView) rootView.findViewById(R.id.genreTitle);
        ImageView closeBtn = (ImageView) rootView.findViewById(R.id.btnClose);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        AppBarLayout appbar = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);

        closeBtn.setOnClickListener(new BackClickListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.browseGenreListView);

        String imgUrl = "";
        String collectionKey = "";

        columns = isTablet?
                getResources().getInteger(R.integer.tablet_number_of_col) :
                getResources().getInteger(R.integer.mobile_number_of_col);

        context = getContext();

        // The see-more path reads a whole Shelf from the arguments instead of fetching it;
        // TextUtils.isEmpty covers a missing from value.
        if (!TextUtils.isEmpty(from) && from.equals(context.getResources().getString(R.string.see_more))) {
            String resp = args.getString(context.getResources().getString(R.string.bundleKeyApiResponse));
            Gson gson = new Gson();
            // The shelf's title becomes the analytics item id, its items fill the grid and its
            // description is used as the cover URL.
            Shelf shelf = gson.fromJson(resp, Shelf.class);
            collectionKey = shelf.getTitle();
            items = (ArrayList<MediaItem2>) shelf.getItems();
            imgUrl = shelf.getDescription();
            FragmentActivity activity = getActivity();

            GridLayoutManager gm = new GridLayoutManager(activity, columns);

            recyclerView.setLayoutManager(gm);

            // The adapter is built only while the fragment is attached and not being removed.
            if (isAdded() && !isRemoving()) {
                Bundle grid_args = new Bundle();
                grid_args.putBoolean(getResources().getString(R.string.bundleKeyIsTablet),
                                isTablet);

                adapter = new SelectableAssetAdapter(context, activity, items, grid_args,
                        listener);
                recyclerView.setAdapter(adapter);
            }

        } else {

            // The id path starts the network chain here, and the cover URL comes straight from the
            // arguments, so the header can be filled before any items arrive.
            collectionKey = args.getString(getResources().getString(R.string.bundleKeyCollectionId));
            collectionId = collectionKey;
            loadCollection(collectionKey);
            imgUrl = args.getString(getResources().getString(R.string.bundleKeyCollectionCover));
        }

        // The header is filled only when both a display name and a cover URL exist; otherwise the
        // title and cover are left unset here.
        if (!TextUtils.isEmpty(collectionDisplayName) && !TextUtils.isEmpty(imgUrl)) {
            loaded = true;

            titleView.setText(collectionDisplayName);
            if (isTablet) {
                int width = ScreenUtils.getScreenWidth(getActivity());
                // 0.5625 is 9/16. Example: a 2048 x 1536 screen gives 1152 for 16:9 but 691 for
                // 45% of the height, so the cover is requested at 2048 x 691.
                int height = (int) (width * 0.5625);
                int heightCalculated = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.45);

                // use the smaller of the 16:9 height and 45% of the screen height
                if (heightCalculated < height) {
                    height = heightCalculated;
                }

                // SOURCE keeps the original download in the disk cache; ImageLoadListener sets the
                // drawable and adjusts the app bar in place of Glide.
                Glide.with(context)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new ImageLoadListener(this, appbar))
                        .override(width, height)
                        .into(posterView);
            } else {
                ImageLoader.loadImage(context, imgUrl, posterView);
            }
        }

        AnalyticsEvent event = new AnalyticsEvent("page_load_collection");
        // The category is discover only when the previous tracked event was the discover page
        // load, which also adds the country; otherwise it is browse. lastEventName must be
        // non-null, because equals is called on it.
        if (AnalyticsHelper.lastEventName.equals("page_load_discover")) {
            event.setCategory("discover");
            event.setCountry(AnalyticsHelper.country);
        } else {
            event.setCategory("browse");
        }

        event.setPreviousEvent(AnalyticsHelper.lastEventName);
        event.setItemId(collectionKey);
        event.setSku(AnalyticsHelper.sku);
        event.setItemName(collectionDisplayName);

        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
        // Runs after the event is sent, storing collectionId in AnalyticsHelper.country.
        AnalyticsHelper.country = collectionId;

        return rootView;
    }

    /**
     * Casts the host to ViewCallback; a host that does not implement it fails the attach with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BrowseItemsListener");
        }
    }

    /**
     * Chains two callbacks: the JsonLoadTask runs CatalogGridCallback, which receives
     * CatalogPageCallback, and both get this fragment and the id. AsyncTaskInstrumentation.execute
     * starts the task through the New Relic wrapper.
     */
    private void loadCollection(String id) {

        final CatalogPageCallback catalogPageCallback = new CatalogPageCallback(this, id);
        final CatalogGridCallback catalogGridCallback = new CatalogGridCallback(this, id, catalogPageCallback);

        JsonLoadTask task = new JsonLoadTask(catalogGridCallback , context);
        AsyncTaskInstrumentation.execute(task, null, null, null);
    }

    /**
     * Reads name and images.banner, each defaulting to an empty string when absent; a
     * JSONException is printed, and whatever was read up to that point is still shown.
     */
    final void bindCollectionHeader(JSONObject object) {
        String title = "";
        String imageUrl = "";
        try {
            title = object.has("name")? object.getString("name") : "";

            if (object.has("images")) {
                JSONObject images = object.getJSONObject("images");

                if (images.has("banner")) {
                    imageUrl = images.getString("banner");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        titleView.setText(title);
        ImageLoader.loadImage(context, imageUrl, posterView);
    }

    @Override
    public void onEmpty() {
    }

    /**
     * Fetches the collection's items through a CatalogFilterCallback built from the collection
     * JSON.
     */
    private void loadCollectionItems(JSONObject object) {
        final CatalogFilterCallback catalogFilterCallback = new CatalogFilterCallback(this, object);

        JsonLoadTask task = new JsonLoadTask(catalogFilterCallback , context);
        AsyncTaskInstrumentation.execute(task, null, null, null);
    }

    /**
     * Each JSON result is taken as the collection and triggers the items request.
     */
    @Override
    public void onResult(JSONObject response) {
        setCollection(response);
    }

    @Override
    public void reload() {

    }

    public void setCollection(JSONObject object) {
        this.collection = object;
        loadCollectionItems(object);
    }

    /**
     * Turns the host's flags back on when this screen is destroyed, undoing the calls in
     * onCreateView and onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listener.onFlagsChanged(true, true);
    }

    /**
     * Turns the flags off again whenever this screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        listener.onFlagsChanged(false, false);
    }
}
