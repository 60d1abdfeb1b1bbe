/*
 * Adapter for the downloads list: it inflates item_download rows, binds each ContentDownloadTask
 * to a DownloadItemViewHolder, and keeps the edit-mode selection as a set of asset ids. One
 * DownloadItemClickListener is shared by all rows and reads editMode, context and the selection
 * methods directly.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbetaapp.R;

public class DownloadsAdapter extends RecyclerView.Adapter{

    boolean editMode;

    private final int posterWidth;

    private List<ContentDownloadTask> items;

    private DownloadItemClickListener clickListener;

    Context context;

    private Activity activity;

    /**
     * A set, so selecting an id twice keeps one entry and the selected count matches distinct
     * assets.
     */
    private HashSet<String> selectedIds = new HashSet<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadItemViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent,viewType);
    }

    public DownloadsAdapter(Context context, List<ContentDownloadTask> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        clickListener = new DownloadItemClickListener(this);
        // Computed once and passed to every bind; a 1080-pixel-wide screen gives posters 486
        // pixels wide.
        posterWidth = (int) (ScreenUtils.getScreenWidth(this.activity)*0.45);
    }

    public DownloadItemViewHolder newItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        return new DownloadItemViewHolder(view);
    }

    public void bindItem(DownloadItemViewHolder holder, int position) {
        ContentDownloadTask item = items.get(position);
        // the asset id must be set before bind() checks the selection state
        holder.bindAsset(item.getContentId());
        holder.bind(item,this,posterWidth);
        // The same listener instance is set on every row; it recovers the holder from the view's
        // tag.
        holder.rootView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Switching mode in either direction drops the selection, so a new edit session starts
        // with nothing selected.
        selectedIds.clear();

        // flush data
        if (!this.editMode) {
            // Only leaving edit mode redraws the rows, which makes each bind hide its delete
            // overlay now that nothing is selected.
            notifyDataSetChanged();
        }

    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public ArrayList<String> getSelectedIds() {
        // A copy, so callers can change the list without touching the selection.
        return new ArrayList<>(selectedIds);
    }

    boolean isSelected(String assetId) {
        return selectedIds.contains(assetId);
    }

    /**
     * Returns false when the id was already selected; deselectAsset likewise returns false when it
     * was not.
     */
    final boolean selectAsset(String assetId) {
        return selectedIds.add(assetId);
    }

    final boolean deselectAsset(String assetId) {
        return selectedIds.remove(assetId);
    }
}
