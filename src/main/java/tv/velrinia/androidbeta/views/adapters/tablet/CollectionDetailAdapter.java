/*
 * Builds a tablet list for one shelf. Position 0 is a header showing either a cover image or a
 * filter button, plus a title and a close button. Every later position is a row of the shelf's
 * media items, filled slot by slot starting at (position - 1) * numberOfColumn. The constructor
 * derives hasCover and title once. getItemCount and onBindViewHolder both read the
 * tablet_number_of_col resource, so the row count and the row-to-item mapping agree.
 * getItemViewType maps position 0 to the header type, and onCreateViewHolder and the casts in
 * onBindViewHolder depend on that mapping. Clicks go to listener objects that are given this
 * adapter.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.velrinia.androidbeta.data.JsonCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbetaapp.R;

public class CollectionDetailAdapter extends RecyclerView.Adapter {

    /**
     * Application context, used for resources and image loading. The Activity is kept separately
     * because ScreenUtils measures widths against it.
     */
    private Context context;
    private Activity activity;
    /**
     * Shelf whose items feed the rows. getItemCount dereferences it without a null check, so it
     * must be non-null by the time the list asks for its size.
     */
    private Shelf collection;
    private String title;
    /**
     * True only when the shelf's description is non-empty. That description string is what the
     * header loads as its cover image.
     */
    private boolean hasCover;
    /**
     * Package-private, like secondaryListener, so other classes in this package can read them.
     */
    ViewCallback listener;
    JsonCallback secondaryListener;

    public CollectionDetailAdapter(Activity context, Context applicationContext,
                                   Shelf shelf, Bundle bundle,
                                   ViewCallback callback,
                                   JsonCallback jSonCallback) {

        // The parameter named context is the Activity and goes to activity. The applicationContext
        // parameter goes to context.
        this.context = applicationContext;
        this.activity = context;
        this.listener = callback;
        this.secondaryListener = jSonCallback;
        this.collection = shelf;

        // With a null shelf, hasCover stays false, so the header shows the filter button instead
        // of a cover.
        if (shelf != null) {
            String cover = shelf.getDescription();
            hasCover = (cover != null && !cover.isEmpty());
        }

        if (bundle != null) {
            // The bundle key is itself a string resource, so the caller must store the display
            // name under that resource's value. With no bundle, title stays null.
            title = bundle.getString(this.context.getResources().getString(R.string.bundleKeyCollectionDisplayName));
        }
    }

    @Override
    public TabletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 gets the cover-header layout and a ChannelViewHolder. Any other type gets
        // the channel-row layout and a SpotLightViewHolder, matching getItemViewType.
        TabletViewHolder mHolder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_cover, parent, false);
            mHolder = new ChannelViewHolder(CollectionDetailAdapter.this, view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tablet_channel_row, parent, false);
            mHolder = new SpotLightViewHolder(CollectionDetailAdapter.this, view);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabletViewHolder mHolder = (TabletViewHolder) holder;
        // Position 0 is the header, so the cast to ChannelViewHolder holds only while
        // getItemViewType keeps mapping position 0 to type 0.
        if (position == 0) {

            ChannelViewHolder cHolder = (ChannelViewHolder) mHolder;
            // With a cover, the description URL is loaded with tablet_sample_header as the
            // placeholder, and the default cover view is hidden. Without one, the filter button is
            // shown and given its listener instead.
            if (hasCover) {
                // hasCover was computed at construction, so the shelf and its description are
                // checked again before loading.
                if (collection != null && collection.getDescription() != null) {
                    ImageLoader.loadImage(context, collection.getDescription(), cHolder.channelCover, ImageLibrary.GLIDE,
                            context.getResources().getDrawable(R.drawable.tablet_sample_header));
                    cHolder.channelCover.setVisibility(View.VISIBLE);
                    cHolder.channelCoverDefault.setVisibility(View.INVISIBLE);
                }
            } else {
                cHolder.filterButton.setVisibility(View.VISIBLE);
                cHolder.filterButton.setOnClickListener(new FilterClickListener(CollectionDetailAdapter.this));
            }

            // An empty or null title leaves channelTitle with whatever text and visibility the
            // layout gives it.
            if (title != null && !title.isEmpty()) {
                cHolder.channelTitle.setText(title);
                cHolder.channelTitle.setVisibility(View.VISIBLE);
            }
            cHolder.closeButton.setOnClickListener(new CloseClickListener(CollectionDetailAdapter.this));

        } else {

            SpotLightViewHolder sHolder = (SpotLightViewHolder) mHolder;
            // Row layouts that have no fifth slot measure against the full screen width. Layouts
            // that have image5 use the content width instead.
            int width = (sHolder.image5 == null ? ScreenUtils.getScreenWidth(activity) : ScreenUtils.getContentWidth(activity));
            int numberOfColumn = context.getResources().getInteger(R.integer.tablet_number_of_col);
            // Each cell is the available width divided by the column count, and its container is
            // 1.5 times that tall. For example, 1200 px and 4 columns give 300 px cells and a 450
            // px tall container.
            int itemWidth = width / numberOfColumn;
            LinearLayout.LayoutParams lp =
                    new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (itemWidth * 1.5));

            sHolder.imageContainer.setLayoutParams(lp);

            // Row position p starts at item (p - 1) * numberOfColumn. With 4 columns, position 1
            // starts at item 0 and position 2 starts at item 4.
            int i = (position - 1) * numberOfColumn;
            if (i % numberOfColumn == 0) {
                List<MediaItem2> mediaItems = collection.getItems();

                // The first slot is filled without a size check. getItemCount creates no row whose
                // start index lies past the last item, so index i exists. For example, 5 items in
                // 4 columns give rows starting at 0 and 4.
                MediaItem2 mediaItem = mediaItems.get(i);
                sHolder.title1.setText(mediaItem.getTitle());
                sHolder.type1.setText(mediaItem.getType());

                String imageUrl = mediaItem.getImageUrl();
                // The URL returned by loadResizedImage, not the raw item URL, is what the click
                // listeners receive. The placeholder alternates between holderportrait1 and
                // holderportrait2 from slot to slot.
                imageUrl = ImageLoader.loadResizedImage(context, imageUrl, Orientation.PORTRAIT,
                        itemWidth, sHolder.image1, ImageLibrary.GLIDE,
                        context.getResources().getDrawable(R.drawable.holderportrait1));
                // Image, title and type each get their own listener carrying the same item and
                // URL, so a tap on any of the three reports the same item.
                sHolder.image1.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                sHolder.title1.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                sHolder.type1.setOnClickListener(createItemClickListener(mediaItem, imageUrl));

                // Slots 2–5 start hidden and are shown below only when the shelf fills them.
                sHolder.title2.setVisibility(View.INVISIBLE);
                sHolder.image2.setVisibility(View.INVISIBLE);
                sHolder.type2.setVisibility(View.INVISIBLE);
                sHolder.title3.setVisibility(View.INVISIBLE);
                sHolder.image3.setVisibility(View.INVISIBLE);
                sHolder.type3.setVisibility(View.INVISIBLE);
                sHolder.title4.setVisibility(View.INVISIBLE);
                sHolder.image4.setVisibility(View.INVISIBLE);
                sHolder.type4.setVisibility(View.INVISIBLE);
                // The fifth slot exists only in some row layouts, so it is reset only when its
                // views were found. Hiding every later slot first keeps a recycled row from
                // showing items left over from an earlier bind.
                if (sHolder.image5 != null && sHolder.title5 != null) {
                    sHolder.title5.setVisibility(View.INVISIBLE);
                    sHolder.image5.setVisibility(View.INVISIBLE);
                    sHolder.type5.setVisibility(View.INVISIBLE);
                }

                // Each further slot is filled only if the shelf has an item at that offset, and
                // each check nests inside the previous one, so slots fill left to right and stop
                // at the first missing item. For example, 6 items in 4 columns leave the second
                // row (i = 4) with slots 1 and 2 filled and slots 3 and 4 hidden.
                if (mediaItems.size() > (i + 1)) {
                    mediaItem = mediaItems.get(i + 1);
                    sHolder.title2.setText(mediaItem.getTitle());
                    sHolder.type2.setText(mediaItem.getType());

                    imageUrl = mediaItem.getImageUrl();
                    imageUrl = ImageLoader.loadResizedImage(context, imageUrl, Orientation.PORTRAIT,
                            itemWidth, sHolder.image2, ImageLibrary.GLIDE,
                            context.getResources().getDrawable(R.drawable.holderportrait2));
                    sHolder.image2.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                    sHolder.title2.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                    sHolder.type2.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                    sHolder.title2.setVisibility(View.VISIBLE);
                    sHolder.image2.setVisibility(View.VISIBLE);
                    sHolder.type2.setVisibility(View.VISIBLE);

                    if (mediaItems.size() > (i + 2)) {
                        mediaItem = mediaItems.get(i + 2);
                        sHolder.title3.setText(mediaItem.getTitle());
                        sHolder.type3.setText(mediaItem.getType());

                        imageUrl = mediaItem.getImageUrl();
                        imageUrl = ImageLoader.loadResizedImage(context, imageUrl, Orientation.PORTRAIT,
                                itemWidth, sHolder.image3, ImageLibrary.GLIDE,
                                context.getResources().getDrawable(R.drawable.holderportrait1));
                        sHolder.image3.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                        sHolder.title3.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                        sHolder.type3.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                        sHolder.title3.setVisibility(View.VISIBLE);
                        sHolder.image3.setVisibility(View.VISIBLE);
                        sHolder.type3.setVisibility(View.VISIBLE);

                        if (mediaItems.size() > (i + 3)) {
                            mediaItem = mediaItems.get(i + 3);
                            sHolder.title4.setText(mediaItem.getTitle());
                            sHolder.type4.setText(mediaItem.getType());

                            imageUrl = mediaItem.getImageUrl();
                            imageUrl = ImageLoader.loadResizedImage(context, imageUrl, Orientation.PORTRAIT,
                                    itemWidth, sHolder.image4, ImageLibrary.GLIDE,
                                    context.getResources().getDrawable(R.drawable.holderportrait2));
                            sHolder.image4.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                            sHolder.title4.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                            sHolder.type4.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                            sHolder.title4.setVisibility(View.VISIBLE);
                            sHolder.image4.setVisibility(View.VISIBLE);
                            sHolder.type4.setVisibility(View.VISIBLE);

                            // The fifth slot reads item i + 4 and is filled only when the layout
                            // provides image5 and title5 and the shelf has that item.
                            if (sHolder.image5 != null && sHolder.title5 != null) {
                                if (mediaItems.size() > (i + 4)) {
                                    mediaItem = mediaItems.get(i + 4);
                                    sHolder.title5.setText(mediaItem.getTitle());
                                    sHolder.type5.setText(mediaItem.getType());

                                    imageUrl = mediaItem.getImageUrl();
                                    imageUrl = ImageLoader.loadResizedImage(context, imageUrl, Orientation.PORTRAIT,
                                            itemWidth, sHolder.image5, ImageLibrary.GLIDE,
                                            context.getResources().getDrawable(R.drawable.holderportrait1));
                                    sHolder.image5.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                                    sHolder.title5.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                                    sHolder.type5.setOnClickListener(createItemClickListener(mediaItem, imageUrl));
                                    sHolder.title5.setVisibility(View.VISIBLE);
                                    sHolder.image5.setVisibility(View.VISIBLE);
                                    sHolder.type5.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the item count divided by the column count, rounded up, plus one for
        // the header. For example, 10 items in 4 columns give 2 + 1 rows, for a count of 4. An
        // empty shelf yields only the header.
        int count = collection.getItems().size();
        int numberOfColumn = context.getResources().getInteger(R.integer.tablet_number_of_col);
        return (count / numberOfColumn + (count % numberOfColumn > 0 ? 1 : 0)) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses type 0, which onCreateViewHolder turns into the header.
        return position == 0 ? 0 : 1;
    }

    /**
     * Each call builds a new ItemClickListener bound to this adapter, so every view gets its own
     * listener instance.
     */
    private View.OnClickListener createItemClickListener(MediaItem2 item, String imageURL) {
        return new ItemClickListener(CollectionDetailAdapter.this, item, imageURL);
    }
}
