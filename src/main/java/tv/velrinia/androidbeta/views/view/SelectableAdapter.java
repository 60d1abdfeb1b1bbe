package tv.velrinia.androidbeta.views.view;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter that holds an {@link ItemSelectionListener}.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	/**
	 * Listener notified when an adapter item is selected.
	 */
	public ItemSelectionListener itemListener;

	/**
	 * Sets the item selection listener for this adapter.
	 * @param itemListener ItemSelectionListener - the item listener to set for this adapter.
	 */
	public void setItemListener(ItemSelectionListener itemListener) {
		// Passing null removes the listener, so users of itemListener must handle null.
		this.itemListener = itemListener;
	}
}
