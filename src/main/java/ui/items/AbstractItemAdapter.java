package ui.items;

import ui.core.AdapterRoot;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for item adapters that keeps the position given to setPosition and a reference to an
 * AdapterRoot. position is -1 until it is set.
 */
public abstract class AbstractItemAdapter<Item extends ItemBase<? extends RecyclerView.ViewHolder>> implements ItemAdapter<Item> {
	public int position = -1;
	public AdapterRoot adapter;
	
	@Override
	public final void setPosition(int pos) {
		this.position = pos;
	}
}
