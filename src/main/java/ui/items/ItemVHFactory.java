package ui.items;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the view holder for one item type, inflated under the given parent.
 */
public interface ItemVHFactory<VH extends RecyclerView.ViewHolder> {
	
	/**
	 * creates the viewHolder
	 *
	 * @param parent which is the parent of this viewHolder
	 * @return the new viewHolder
	 */
	VH createViewHolder(ViewGroup parent);
}
