/*
 * Shows favorite media items as cards and supports a select mode in which taps mark items for
 * removal. Binding sizes each card from the screen width and a column count, loads a portrait
 * image, and attaches listeners that either toggle selection or pass the item to the ViewCallback.
 * Selection is stored on the MediaItem2 objects themselves, so setSelectMode, removeSelected,
 * getSelectedIds and countSelected read and write the same flags the listeners change. The
 * caller's list is held as given, so removeSelected removes from it in place.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class FavoriteAdapter extends RecyclerView.Adapter {

    /**
     * Read by FavoriteClickListener and FavoriteUnselectListener to decide whether a tap toggles
     * selection or opens the item.
     */
    boolean selectMode;
    ViewCallback listener;

    private List<MediaItem2> items;
    private Context context;
    private Activity activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createFavoriteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindFavoriteItem((FavoriteViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public FavoriteAdapter(Activity activity, Context context, List<MediaItem2> items, ViewCallback listener) {

        this.items = items;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    public FavoriteViewHolder createFavoriteViewHolder(
            ViewGroup parent,
            int viewType){

        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, null);
        // The holder gets no IndexCallback, so its own click handler does nothing;
        // bindFavoriteItem later replaces the item view's click listener anyway.
        FavoriteViewHolder favoriteViewHolder = new FavoriteViewHolder(view, null);
        // FavoriteLongClickListener returns true without acting, so long presses are consumed.
        view.setOnLongClickListener(new FavoriteLongClickListener(this));
        return favoriteViewHolder;
    }

    public void bindFavoriteItem(FavoriteViewHolder favoriteViewHolder, final int position) {

        // Records the bind-time position both as a string tag on the view and as an int on the
        // holder.
        favoriteViewHolder.itemView.setTag(Integer.toString(position));
        favoriteViewHolder.position = position;

        final MediaItem2 giveForm = items.get(position);
        favoriteViewHolder.title.setText(giveForm.getTitle());
        favoriteViewHolder.type.setText(giveForm.getSubtitle());

        int width = ScreenUtils.getScreenWidth(activity);
        int numberOfColumns = context.getResources().getInteger(R.integer.tablet_number_of_col);
        // Card height is 1.5 column widths. For example, on a 1200 px screen with 4 columns,
        // collectionWidth is 300 and the container is 450 px tall.
        int collectionWidth = width / numberOfColumns;
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (1.5 * collectionWidth));
        favoriteViewHolder.container.setLayoutParams(layoutParams);

        // The badge is set explicitly in both branches, so a recycled holder never keeps the
        // previous item's badge state.
        if(selectMode && giveForm.isSelected()) {

            favoriteViewHolder.closeButton.setVisibility(View.VISIBLE);
        } else {

            favoriteViewHolder.closeButton.setVisibility(View.GONE);
        }

        // The image is requested at one column's width, and the returned string is kept for the
        // click listener to pass on.
        String portraitImageUrl = ImageLoader.loadResizedImage(
                context,
                giveForm.getImageUrl(),
                Orientation.PORTRAIT,
                collectionWidth,
                favoriteViewHolder.image,
                ImageLibrary.GLIDE);
        // New listeners are made on every bind so they capture this position's item and holder.
        favoriteViewHolder.itemView.setOnClickListener(new FavoriteClickListener(
                this,
                giveForm,
                favoriteViewHolder,
                portraitImageUrl
        ));
        favoriteViewHolder.closeButton.setOnClickListener(new FavoriteUnselectListener(
                this,
                giveForm,
                favoriteViewHolder
        ));
    }

    /**
     * Turning select mode on only sets the flag. Turning it off clears every item's selection and
     * redraws all rows so the badges disappear.
     */
    public void setSelectMode(boolean selectEnabled) {

        this.selectMode = selectEnabled;
        if(!selectMode) {

            if(items!=null) {

                for(int i=0; i<items.size(); i++) {

                    items.get(i).setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeSelected() {

        boolean dataChanged = false;

        if(items!=null) {

            // Walks backward so removing index i does not shift the indices still to visit. For
            // example, with items 1 and 2 selected, 2 is removed first and 1 stays at index 1.
            for(int i=items.size()-1; i>=0; i--) {

                if(items.get(i).isSelected()) {

                    items.remove(i);
                    dataChanged = true;
                }
            }
        }

        // Rows are redrawn only when at least one item was removed.
        if(dataChanged) {

            notifyDataSetChanged();
        }
    }

    /**
     * Ids come back in list order. The result is empty when nothing is selected or items is null.
     */
    public ArrayList<String> getSelectedIds() {

        ArrayList<String> selectedIds = new ArrayList<>();
        if(items!=null) {

            for(int i=0; i<items.size(); i++) {

                MediaItem2 item = items.get(i);
                if(item.isSelected()) {

                    selectedIds.add(item.getId());
                }
            }
        }
        return selectedIds;
    }

    public ArrayList<String> getAllIds() {

        ArrayList<String> allIds = new ArrayList<>();
        if(items!=null) {

            for(int i=0; i<items.size(); i++) {

                MediaItem2 item = items.get(i);
                allIds.add(item.getId());
            }
        }
        return allIds;
    }

    /**
     * Counts the flags directly, so no id list is built.
     */
    public int countSelected() {

        int selected = 0;
        if(items!=null) {

            for(int i=0; i<items.size(); i++) {

                if(items.get(i).isSelected()) {

                    selected++;
                }
            }
        }
        return selected;
    }
}
