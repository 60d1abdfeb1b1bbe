/*
 * Feeds a RecyclerView from a list of MeListItem and picks one of three row layouts by each item's
 * type number: 2 for icon-and-text rows, 1 for text rows, and anything else for headers.
 * getItemViewType reports that number. onCreateViewHolder inflates the matching layout and gives
 * every MeViewHolder the same IntCallback. onBindViewHolder then fills only the views that
 * layout's type uses. The adapter keeps the list it was given rather than a copy.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.data.IntCallback;
import tv.velrinia.androidbeta.models.MeListItem;
import tv.velrinia.androidbetaapp.R;

public class MeAdapter extends RecyclerView.Adapter<MeViewHolder> {
    private Context context;
    private IntCallback listener;
    private List<MeListItem> items;

    public MeAdapter(Context context, List<MeListItem> items, IntCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MeViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View view;
        if (itemType == 2) {
            // No parent is passed to inflate, so layout parameters declared on each layout's root
            // are not applied from the RecyclerView.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_icon_text, null);
        } else if (itemType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_text, null);
        } else {
            // Type 0, any unknown type, and the 0 reported for null entries all get the header
            // layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_header, null);
        }
        return new MeViewHolder(view, itemType, listener);
    }

    @Override
    public void onBindViewHolder(MeViewHolder holder, int position) {
        MeListItem me = items.get(position);
        // A null entry returns before anything is set, so a recycled holder keeps the id and text
        // it showed before.
        if (me == null) {
            return;
        }

        // Zero means the item has no id, and the container keeps whatever id it already had.
        if (me.getId() != 0) {
            holder.container.setId(me.getId());
        }

        // Header rows fall through both branches and get nothing but the id.
        if (me.getItemType() == 2) {
            holder.title.setText(me.getTitle());
            Drawable icon = me.getIcon();
            if (icon != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // The detail view is hidden when the text is null or empty. The text is still set, so
            // a hidden view never keeps text from an earlier item.
            if (!TextUtils.isEmpty(me.getDetail())) {
                holder.detail.setVisibility(View.VISIBLE);
            } else {
                holder.detail.setVisibility(View.GONE);
            }
            holder.detail.setText(me.getDetail());
        } else if (me.getItemType() == 1) {
            // Text rows show their detail string in the info view, not the detail view.
            holder.title.setText(me.getTitle());

            if (!TextUtils.isEmpty(me.getDetail())) {
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setVisibility(View.GONE);
            }
            holder.info.setText(me.getDetail());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports 0 so that it gets the header layout and binds nothing.
        MeListItem me = items.get(position);
        if (me != null) {
            return me.getItemType();
        }

        return 0;
    }
}
