/*
 * Lays out a tablet browse screen. An optional first row holds a horizontal list of the first
 * genre's assets, and each following row shows two collections side by side. The constructor
 * decides hasGenreRow and isTablet. getItemCount and onBindViewHolder both shift positions by that
 * optional row, so each row maps to collection 2 * (position - offset) and the one after it. Taps
 * go through the two listener classes, which call openCollection and then trackCollectionLoad on
 * this adapter. buildCoverUrl derives the cover path used both for posters and for the
 * CollectionFragment arguments.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.AssetList;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.adapters.CollectionAdapter;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class GenreAdapter extends RecyclerView.Adapter {

    private List<AssetDetails> collections;
    private Context context;
    private Activity activity;
    private ViewCallback listener;
    /**
     * Read from the bundle and false when no bundle is given. It picks the cover size folder and
     * is passed on to opened collections.
     */
    private boolean isTablet;
    /**
     * True only when the first AssetList exists and has at least one asset. Only genres.get(0) is
     * ever shown.
     */
    private boolean hasGenreRow;
    private List<AssetList> genres;

    public GenreAdapter(Context context, Activity activity, ViewCallback listener,
                        List<AssetDetails> collections, List<AssetList> assetList, Bundle bundle) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.collections = collections;
        this.genres = assetList;

        if (genres != null && genres.size() > 0) {
            if (genres.get(0).getAssets() != null && genres.get(0).getAssets().size() > 0) {
                hasGenreRow = true;
            }
        }

        if (bundle != null) {
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tablet_browse_genre, parent, false);
        // Every row uses the same layout. onBindViewHolder switches between its channelList part
        // and its collectionItem part.
        return new GenreViewHolder(GenreAdapter.this, view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreViewHolder mHolder = (GenreViewHolder) holder;

        // The genre row hides the two-collection part and shows a horizontal list 20% of the
        // screen width tall. The list is backed by a new CollectionAdapter whose arguments always
        // mark it as tablet.
        if (position == 0 && hasGenreRow) {
            mHolder.collectionItem.setVisibility(View.GONE);
            mHolder.channelList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mHolder.channelList.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(activity) * 0.2);
            mHolder.channelList.setLayoutManager(layoutManager);
            Bundle args = new Bundle();
            args.putBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), true);
            CollectionAdapter collectionAdapter = new CollectionAdapter(context, activity, listener, genres.get(0).getAssets(), args);
            mHolder.channelList.setAdapter(collectionAdapter);
        } else {
            // Each poster is half the screen width wide and 9/16 of that tall. The division runs
            // before the multiplication, so a 1280 px screen gives 640 and then 640 / 16 * 9 =
            // 360.
            int width = ScreenUtils.getScreenWidth(activity) / 2;
            int halfWidth = width / 16 * 9;
            // Index of the left collection. With a genre row, position 1 maps to 0 and position 2
            // maps to 2. Without one, position 0 maps to 0.
            int index = (position - (hasGenreRow ? 1 : 0)) * 2;

            if (index % 2 == 0) {

                mHolder.collectionItem.setVisibility(View.VISIBLE);
                mHolder.channelList.setVisibility(View.GONE);

                AssetDetails collection = collections.get(index);
                // The caption comes from getImageUrl and the poster from getLabel passed through
                // buildCoverUrl. openCollection and trackCollectionLoad use the same fields.
                mHolder.leftTitle.setText(collection.getImageUrl());
                mHolder.leftItem.setOnClickListener(new GenreItemClickListener(GenreAdapter.this, index, collection, position));
                mHolder.leftPoster.getLayoutParams().height = halfWidth;
                // The left item gets 40 px of outer padding and 10 px inner; the right item
                // mirrors this.
                mHolder.leftItem.setPadding(40, 0, 10, 0);

                ImageLoader.loadImage(context, buildCoverUrl(collection.getLabel()), mHolder.leftPoster, ImageLibrary.GLIDE,
                        context.getResources().getDrawable(R.drawable.holderlandscape2));

                // With an odd collection count, the last row's right item becomes INVISIBLE, which
                // hides it but keeps its space in the layout.
                if (collections.size() > (index + 1)) {

                    AssetDetails collection2 = collections.get(index + 1);
                    mHolder.rightItem.setVisibility(View.VISIBLE);
                    mHolder.rightTitle.setText(collection2.getImageUrl());
                    mHolder.rightItem.setOnClickListener(new GenreRightItemClickListener(GenreAdapter.this, index, collection, collection2, position));
                    mHolder.rightPoster.getLayoutParams().height = halfWidth;
                    mHolder.rightItem.setPadding(10, 0, 40, 0);

                    ImageLoader.loadImage(context, buildCoverUrl(collection2.getLabel()), mHolder.rightPoster, ImageLibrary.GLIDE,
                            context.getResources().getDrawable(R.drawable.holderlandscape2));

                } else {
                    mHolder.rightItem.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = collections.size();
        // The total is the genre row, if any, plus the collection count divided by two and rounded
        // up. For example, 5 collections with a genre row give 1 + 3 = 4.
        return (hasGenreRow ? 1 : 0) + (count / 2 + (count % 2 > 0 ? 1 : 0));
    }

    /**
     * Sends a page_load_channel event through AnalyticsHelper with its identified setting. The
     * event records the collection's name and id, the adapter position, and the cell, which the
     * listeners pass as 0 for left and 1 for right.
     */
    final void trackCollectionLoad(AssetDetails collection, int position, int cell) {
        AnalyticsEvent event = new AnalyticsEvent("page_load_channel");
        event.setBehavior("browse");
        event.setSource("page_load_browse");
        event.setTitle(collection.getImageUrl());
        event.setSourceId(collection.getId());
        event.setSourceCell(Integer.toString(position));
        event.setRowCell(Integer.toString(cell));

        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
    }

    /**
     * Does nothing when offline. Otherwise it puts the collection's display name, id, cover URL,
     * origin and tablet flag into a new CollectionFragment's arguments and hands the fragment to
     * listener. With no listener it shows InfoConfirmDialog instead, which requires activity to be
     * an AppCompatActivity.
     */
    void openCollection(AssetDetails collection) {

        if (!AppUtils.isNetworkConnected(context)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(context.getResources().getString(R.string.bundleKeyCollectionDisplayName), collection.getImageUrl());
        args.putString(context.getResources().getString(R.string.bundleKeyCollectionId), collection.getId());
        args.putString(context.getResources().getString(R.string.bundleKeyCollectionCover), buildCoverUrl(collection.getLabel()));
        args.putString(context.getResources().getString(R.string.bundleKeyFrom), context.getResources().getString(R.string.channels));
        args.putBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), isTablet);
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);

        if (listener != null) {
            listener.onFragmentShown(fragment);
        } else {
            InfoConfirmDialog dialog = new InfoConfirmDialog();

            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "noInternetDialog");
        }
    }

    // Inserts a size folder ("/medium" or "/small") before the file name of the image path
    private String buildCoverUrl(String label) {

        // An empty label, no slash, or a slash only at index 0 leave url null, and the label is
        // returned unchanged. For example, "img/a.jpg" on a tablet becomes "img/medium/a.jpg".
        String url = null;
        if (!TextUtils.isEmpty(label)) {
            int pos = label.lastIndexOf('/');
            if (pos > 0) {
                String start = label.substring(0, pos);
                String end = label.substring(pos);
                url = start + (isTablet ? "/medium" : "/small") + end;
            }
        }

        if (TextUtils.isEmpty(url)) {
            return label;
        }
        return url;
    }
}
