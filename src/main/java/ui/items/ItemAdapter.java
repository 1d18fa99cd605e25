package ui.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies a counted list of items, addressed by position.
 */
public interface ItemAdapter<Item extends ItemBase<? extends RecyclerView.ViewHolder>> {
	
	void setPosition(int position);
	
	/**
	 * @return The amount of items provided by this adapter
	 */
	int getItemCount();
	
	/**
	 * @param position of the item to return
	 *
	 * @return The item with the given position
	 */
	Item getItem(int position);
}
