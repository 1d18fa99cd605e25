package ui.items;

import ui.nested.ChildAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Supplies the list of ChildAdapter instances for items of type Item.
 */
public interface SubAdapterProvider<Item extends ItemBase<? extends RecyclerView.ViewHolder>> {
	
	List<ChildAdapter<Item>> getAdapters();
}
