package ui.items;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lifecycle hooks for an item shown in a RecyclerView.
 */
public interface ItemBase<VH extends RecyclerView.ViewHolder> extends Identifiable {
	void bindView(VH holder);
	
	/**
	 * called when this item gets removed from a RecyclerView
	 *
	 * @param viewHolder the viewHolder of this item
	 */
	void unbindView(RecyclerView.ViewHolder viewHolder);
	
	/**
	 * Attach view
	 *
	 * @param vh the viewHolder of this item
	 */
	void attachToWindow(VH vh);
	
	/**
	 * @return the type which defines this unique item
	 */
	int getType();
	
	/**
	 * @return true if this item is enabled
	 */
	boolean isEnabled();
	
	/**
	 * Counterpart of attachToWindow, for the same view holder.
	 */
	void detachFromWindow(VH vh);
	
	/**
	 * Rebinds the holder, given change payloads.
	 */
	void bindViewWithPayloads(VH holder, List<? extends Object> payloads);
}
